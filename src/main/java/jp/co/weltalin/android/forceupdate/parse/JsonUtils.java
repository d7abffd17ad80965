/*
 * Static helpers for reading optional values from org.json objects, where a missing key and an
 * explicit JSON null both count as absent. The required overloads drop that leniency and let the
 * throwing getters fail, rethrowing their JSONException without declaring it.
 */
package jp.co.weltalin.android.forceupdate.parse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    static Integer optInteger(JSONObject json, String name) throws JSONException {
        return json.isNull(name) ? null : json.getInt(name);
    }

    static JSONObject optJSONObject(JSONObject json, String name) {
        return optJSONObject(json, name, false);
    }

    static JSONObject optJSONObject(JSONObject json, String name, boolean required) {
        try {
            return json.isNull(name) && !required ? null : json.getJSONObject(name);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    static String optString(JSONObject json, String name, boolean required) {
        try {
            return json.isNull(name) && !required ? null : json.getString(name);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Reads the array under the fixed key list, whose elements must be numeric strings:
     * {"list":["3","10"]} gives [3, 10]. A number element fails the String cast, and a missing
     * list yields null rather than an empty list.
     */
    public static List<Integer> getIntegerList(JSONObject json) throws JSONException {
        JSONArray jsonArray = json.isNull("list") ? null : json.getJSONArray("list");
        List<Integer> ret = null;
        if (jsonArray != null) {
            ret = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                ret.add(Integer.parseInt((String) jsonArray.get(i)));
            }
        }
        return ret;
    }

    /**
     * Parses the value read as a string: "42" gives 42, absent or null gives null, and non-numeric
     * text throws NumberFormatException.
     */
    public static Integer getInteger(JSONObject json, String name) throws JSONException {
        String data = json.isNull(name) ? null : json.getString(name);
        return data != null ? Integer.parseInt(data) : null;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
