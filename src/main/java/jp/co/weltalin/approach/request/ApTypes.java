/*
 * Subclasses fill in event parameters through put. toEventMap returns a copy, so changes to the
 * returned map do not reach the stored parameters.
 */
package jp.co.weltalin.approach.request;

import java.util.HashMap;

/**
 * ApproachAPI ver2.0の イベント用基底クラス。
 */
public class ApTypes {

    public enum ApType {
        DEST,
        DEST_HIST,
        CUSTOM
    }

    public enum LoginState {
        DISABLE,
        ENABLE
    }

    private final HashMap<String, String> params = new HashMap<>();

    /**
     * A repeated key replaces the earlier value.
     */
    protected void put(String key, String value) {
        params.put(key, value);
    }

    public HashMap<String, String> toEventMap() {
        return new HashMap<>(params);
    }
}
