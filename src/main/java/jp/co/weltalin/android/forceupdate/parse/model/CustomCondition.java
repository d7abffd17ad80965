/*
 * Holds an app-defined display condition as a string-to-string map, made directly or from a JSON
 * object by fromJson.
 */
package jp.co.weltalin.android.forceupdate.parse.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 表示条件のうち、アプリ独自のキーと値に関するデータクラスです。
 */
public class CustomCondition {

    public final Map<String, String> innerMap;

    public CustomCondition(Map<String, String> innerMap) {
        // Keeps the given map itself, so later changes to it show through innerMap.
        this.innerMap = innerMap;
    }

    /**
     * A null object yields null. A value that is not a string throws ClassCastException.
     */
    public static CustomCondition fromJson(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        // A HashMap, so the JSON key order is not kept.
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, (String) json.get(key));
        }
        return new CustomCondition(map);
    }
}
