/*
 * Runs each page-view GET as a SerialExecutor task, not on the caller's thread. Only a 2xx answer
 * is read for Set-Cookie headers. Any other answer or failure only logs a warning and leaves the
 * stored cookie as it was. getEICookie() reads the stored value back, and CustomLogger.send()
 * attaches it to every batch.
 */
package jp.co.weltalin.android.customlog;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * ページビューのリクエストを送り、ログサーバーが返すEIクッキーを保持する
 * <p>
 * 送信先はシステムプロパティ customlog.pv.url。取得したクッキーは端末に保存され、以後のログ送信に付く。
 */
public class CustomLogPvRequest {
    private static final String PV_URL = "https://customlog.example/v1/pv";

    private final SharedPreferences preferences;

    public CustomLogPvRequest(Context context) {
        Context appContext = context.getApplicationContext();
        // Falls back to the given context when no application context is returned.
        preferences = (appContext != null ? appContext : context)
                .getSharedPreferences("customlog_preferences", Context.MODE_PRIVATE);
    }

    /**
     * ページビューのリクエストを非同期で送る
     *
     * @param appId       アプリID
     * @param accessToken ログイン中ならそのアクセストークン (空なら付けない)
     */
    public void pvRequest(final String appId, final String accessToken) {
        SerialExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                request(appId, accessToken);
            }
        });
    }

    /**
     * @return 取得済みのEIクッキー、まだなければ null
     */
    public String getEICookie() {
        return preferences.getString("ei_cookie", null);
    }

    private void request(String appId, String accessToken) {
        HttpURLConnection connection = null;
        try {
            // A null appId is sent as an empty value; the id is URL-encoded, so "a b" goes as
            // "a+b".
            String url = System.getProperty("customlog.pv.url", PV_URL) + "?appid=" + URLEncoder.encode(appId == null ? "" : appId, "UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // A null or empty token sends no Authorization header.
            if (!CustomLogger.isEmpty(accessToken)) {
                connection.setRequestProperty("Authorization", "Bearer " + accessToken);
            }
            int status = connection.getResponseCode();
            // Integer division keeps only the class: 204 gives 2 and is read; 302 or 404 stops
            // here.
            if (status / 100 != 2) {
                DebugLog.warn("CustomLogPvRequest: the server answered " + status);
                return;
            }
            // HttpURLConnection lists the status line under a null key, which fails the name check
            // below and is skipped.
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // Header names are case-insensitive.
                if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
                    continue;
                }
                for (String cookie : header.getValue()) {
                    // Keeps only the name=value part, so "EI=abc; Path=/" gives "EI=abc".
                    String pair = cookie.split(";", 2)[0].trim();
                    // A bare "EI=" is ignored; when several EI cookies arrive, the last one stored
                    // wins.
                    if (pair.startsWith("EI=") && pair.length() > 3) {
                        // commit() writes before returning; this runs inside the executor task.
                        preferences.edit().putString("ei_cookie", pair.substring(3)).commit();
                    }
                }
            }
        } catch (IOException e) {
            // A network failure keeps the cookie stored earlier.
            DebugLog.warn("CustomLogPvRequest: the request failed (" + e + ")");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
