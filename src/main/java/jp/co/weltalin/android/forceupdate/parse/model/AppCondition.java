/*
 * Keeps the app version limits parsed from one JSON object in public final fields. They are typed
 * Integer and List, so an absent value can be held as null.
 */
package jp.co.weltalin.android.forceupdate.parse.model;

import java.util.List;

import jp.co.weltalin.android.forceupdate.parse.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表示条件のうち、アプリバージョンに関するデータクラスです。
 */
public class AppCondition {

    public final Integer minVersion;
    public final Integer maxVersion;
    public final List<Integer> versionList;

    public AppCondition(Integer minVersion, Integer maxVersion, List<Integer> versionList) {
        this.minVersion = minVersion;
        this.maxVersion = maxVersion;
        this.versionList = versionList;
    }

    /**
     * A null object gives null rather than an empty condition. The "min" and "max" keys and the
     * version list are read through JsonUtils, and any JSONException it raises reaches the caller.
     */
    public static AppCondition fromJson(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        Integer minVersion = JsonUtils.getInteger(json, "min");
        Integer maxVersion = JsonUtils.getInteger(json, "max");
        List<Integer> versionList = JsonUtils.getIntegerList(json);
        return new AppCondition(minVersion, maxVersion, versionList);
    }

}
