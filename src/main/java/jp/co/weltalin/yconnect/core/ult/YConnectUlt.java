package jp.co.weltalin.yconnect.core.ult;

import java.util.HashMap;

/**
 * Builds the page parameters of the SDK's view logs.
 */
public final class YConnectUlt {

    private YConnectUlt() {
    }

    public static HashMap<String, String> createParameter(String screen, boolean loggedIn) {
        HashMap<String, String> parameter = new HashMap<>();
        parameter.put("pagetype", screen);
        parameter.put("login", loggedIn ? "1" : "0");
        return parameter;
    }
}
