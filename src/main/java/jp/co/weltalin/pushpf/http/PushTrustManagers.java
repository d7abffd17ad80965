/*
 * Supplies HttpRequest's TLS trust managers; null selects the platform's default trust managers.
 */
package jp.co.weltalin.pushpf.http;

import javax.net.ssl.TrustManager;

/**
 * 接続に使用するTrustManagerを提供するクラス
 */
public class PushTrustManagers {

    /**
     * @return nullの場合は既定のTrustManagerが使用される
     */
    public TrustManager[] getTrustManagers() {
        return null;
    }
}
