/*
 * Wraps an insertion-ordered map of one log's values; CustomLogger.toJson reads it through
 * entries().
 */
package jp.co.weltalin.android.customlog;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * ログ1件に付与するパラメータ (キーの追加順を保つ)
 */
public class LogParams {
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

    public void putAll(Map<String, String> params) {
        // An existing key keeps its first position but takes the new value.
        values.putAll(params);
    }

    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putObject(String key, Object value) {
        values.put(key, value);
    }

    public Set<Map.Entry<String, Object>> entries() {
        // Returns the live entry view, not a copy.
        return values.entrySet();
    }
}
