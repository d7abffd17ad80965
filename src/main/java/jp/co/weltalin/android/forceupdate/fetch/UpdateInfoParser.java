/*
 * Turns the fetched response text into a list of UpdateInfo and carries the area type through
 * unchanged, acting as the transform step after HttpFetcher.
 */
package jp.co.weltalin.android.forceupdate.fetch;

import java.util.ArrayList;
import java.util.List;

import androidx.core.util.Pair;

import jp.co.weltalin.android.forceupdate.exception.UpdateException;
import jp.co.weltalin.android.forceupdate.vo.UpdateInfo;
import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a JSON array of objects into UpdateInfo entries. Each entry gets the same area type,
 * taken from input.second.
 */
public class UpdateInfoParser implements Transformer<Pair<String, AreaType>, Pair<List<UpdateInfo>, AreaType>> {
    @Override
    public Pair<List<UpdateInfo>, AreaType> transform(Pair<String, AreaType> input) throws UpdateException {
        String text = input.first;
        AreaType areaType = input.second;
        List<UpdateInfo> updateInfoList = new ArrayList<>();
        // An empty body counts as no entries rather than a format error, so an empty list returns
        // with the area type.
        if (text.isEmpty()) {
            return new Pair<>(updateInfoList, areaType);
        }
        try {
            JSONArray list = new JSONArray(text);
            for (int i = 0; i < list.length(); i++) {
                // getJSONObject throws if an element is not an object, so one bad element fails
                // the whole list.
                JSONObject item = list.getJSONObject(i);
                updateInfoList.add(new UpdateInfo(item, areaType));
            }
        } catch (JSONException e) {
            // This is a fixed label used as the target name in the format error, and the whole raw
            // text is reported as the wrong value.
            String msg = "\u5165\u7a3f\u30c7\u30fc\u30bf";
            throw UpdateException.formatError(msg, text, e);
        }
        return new Pair<>(updateInfoList, areaType);
    }
}
