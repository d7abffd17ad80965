package jp.co.weltalin.yconnect.core.ult;

import android.content.Context;

import jp.co.weltalin.yconnect.common.util.Logger;

/**
 * The SDK's error beacon. The beacon's host is not known to this build, so each entry goes to the
 * log, tagged with the client ID.
 */
public class UltLogger {

    private final String clientId;

    public UltLogger(Context context, String clientId) {
        this.clientId = clientId;
    }

    public void sendLog(String name, String message) {
        Logger.error("UltLogger", name + " [" + clientId + "] " + message);
    }
}
