/*
 * Map from experiment id to CacheEntry, safe for concurrent access through ConcurrentHashMap,
 * stored as a JSON array of objects each holding experiment_id and cache_experiment.
 */
package jp.co.weltalin.android.mfn;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

class ExperimentCache extends ConcurrentHashMap<String, CacheEntry> {
    /**
     * Entries with a blank id or a missing cache object are skipped; a parse error stops the loop
     * but keeps the entries read so far, so partly bad input gives a partial cache rather than an
     * empty one.
     */
    static ExperimentCache fromJson(String jsonObject) {
        ExperimentCache result = new ExperimentCache();
        try {
            JSONArray jsonArray = new JSONArray(jsonObject);
            for (int i = 0, n = jsonArray.length(); i < n; i++) {
                JSONObject cacheObject = jsonArray.getJSONObject(i);
                String key = cacheObject.optString("experiment_id");
                JSONObject value = cacheObject.optJSONObject("cache_experiment");
                // optString gives an empty string for a missing key, so the empty check is what
                // catches absent ids.
                if (key == null || "".equals(key) || value == null) continue;
                result.put(key, CacheEntry.fromJson(value));
            }
        } catch (Exception e) {
            Logger.infoWithError("キャッシュデータが不正なフォーマットでした", e);
        }
        return result;
    }

    /**
     * Skips blank keys and entries whose CacheEntry serialization returned null; any exception
     * discards the whole array and returns null.
     */
    static String toJson(ExperimentCache cache) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (Map.Entry<String, CacheEntry> entry : cache.entrySet()) {
                String key = entry.getKey();
                JSONObject value = CacheEntry.toJson(entry.getValue());
                if (key == null || "".equals(key) || value == null) continue;
                JSONObject cachaEntry = new JSONObject();
                cachaEntry.put("experiment_id", key);
                cachaEntry.put("cache_experiment", value);
                jsonArray.put(cachaEntry);
            }
            return jsonArray.toString();
        } catch (Exception e) {
            Logger.infoWithError("キャッシュデータが不正なフォーマットでした", e);
            return null;
        }
    }
}
