/*
 * Reads the system http.agent property and returns an empty string when it is unset, so callers
 * never get null.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.app;

/**
 * 端末のユーザーエージェント
 */
public class BrowserSource {

    /**
     * システムの http.agent。取得できないときは空文字
     */
    public String getUserAgent() {
        String userAgent = System.getProperty("http.agent");
        return userAgent != null ? userAgent : "";
    }
}
