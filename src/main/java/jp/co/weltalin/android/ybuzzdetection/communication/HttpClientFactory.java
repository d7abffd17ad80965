/*
 * Builds OkHttp clients for the API calls; settings not set below keep the builder's defaults.
 */
package jp.co.weltalin.android.ybuzzdetection.communication;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * APIの OkHttpClient を作ります
 */
public final class HttpClientFactory {

    private HttpClientFactory() {
    }

    /**
     * 接続と読み込みのタイムアウトは HttpTask と同じ10秒。証明書は端末の標準の検証に任せ、trustAll は
     * Tls12SocketFactory と同じく使いません
     */
    public static OkHttpClient create(boolean trustAll) {
        // Each call makes a new client with its own connection pool, so connections are reused
        // only within one returned instance.
        return new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }
}
