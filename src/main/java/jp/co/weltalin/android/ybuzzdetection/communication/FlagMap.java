/*
 * Keeps named boolean flags, so a caller can set one by key, test whether a key exists, reset
 * every stored flag to false and check that none is false.
 */
package jp.co.weltalin.android.ybuzzdetection.communication;

import java.util.HashMap;
import java.util.Map;

public class FlagMap {
    private HashMap<String, Boolean> flags = new HashMap<>();

    public boolean hasFlag(String key) {
        return this.flags.containsKey(key);
    }

    /**
     * Returns true when no stored value is false, so an empty map also counts as all true.
     */
    public boolean allTrue() {
        return !this.flags.containsValue(false);
    }

    public void resetAll() {
        for (Map.Entry<String, Boolean> entry : this.flags.entrySet()) {
            entry.setValue(false);
        }
    }

    public void setFlag(String key, boolean flag) {
        this.flags.put(key, Boolean.valueOf(flag));
    }
}
