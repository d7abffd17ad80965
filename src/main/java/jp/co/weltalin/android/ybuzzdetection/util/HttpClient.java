/*
 * Runs GET requests on a four-thread pool, keyed by URL in the requests map so that a URL has at
 * most one request in flight. The worker opens the connection, hands the result to onSelect while
 * the stream is open, disconnects, and then posts to onOpen on the main thread if onSelect
 * returned true. removeRequest may run from any thread: it marks the request removed and
 * disconnects it, and each later step of the worker checks that flag under the same lock.
 */
package jp.co.weltalin.android.ybuzzdetection.util;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * URL ごとの GET 要求を作業スレッドで行う通信クライアント (アプリで1つ)。
 * 同じ URL の要求は終わるまで1件だけ受け付ける。応答は作業スレッドで ItemCallback.onSelect
 * (ストリームはこの間だけ読める) に渡し、それが true を返せばメインスレッドで onOpen に渡す。
 */
public class HttpClient {

    private static HttpClient instance;

    /**
     * At most four requests run at once; further ones wait in the pool's queue while already
     * counted in requests.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** 要求中の URL とその要求 */
    private final Map<String, Request> requests = new HashMap<>();
    private int timeoutMs = 10000;
    private boolean useCache = true;

    /** 1件の要求。接続は作業スレッドで開くまで null */
    private static class Request {
        HttpURLConnection connection;
        boolean removed;
    }

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public synchronized boolean hasRequest(String url) {
        return requests.containsKey(url);
    }

    /**
     * 要求を取り除く。接続中なら切断し、その応答はどちらのコールバックにも渡さない
     */
    public void removeRequest(String url) {
        Request request;
        synchronized (this) {
            request = requests.remove(url);
            if (request == null) {
                return;
            }
            request.removed = true;
        }
        if (request.connection != null) {
            request.connection.disconnect();
        }
    }

    /**
     * 以後の要求の接続・読み取りタイムアウト(ms)
     */
    public synchronized void setTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /**
     * 以後の要求で HTTP キャッシュを使うかどうか
     */
    public synchronized void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    /**
     * GET 要求を始める。同じ URL の要求が終わっていなければ何もしない
     *
     * @param tag 結果 (HttpResult.getTag) に付けて返す値
     */
    public void request(final String url, final ItemCallback callback, Object tag) {
        final HttpResult result = new HttpResult(url, callback, null, tag);
        final Request request = new Request();
        final int timeout;
        final boolean cache;
        synchronized (this) {
            if (requests.containsKey(url)) {
                return;
            }
            requests.put(url, request);
            // The timeout and cache flag are copied under the lock, so setTimeout or setUseCache
            // calls made after this point do not affect this request.
            timeout = timeoutMs;
            cache = useCache;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean open;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                    connection.setUseCaches(cache);
                    // Storing the connection under the lock means removeRequest either sees it and
                    // disconnects it, or has already marked the request, in which case the worker
                    // stops here before any response is read.
                    synchronized (HttpClient.this) {
                        if (request.removed) {
                            return;
                        }
                        request.connection = connection;
                    }
                    result.statusCode = connection.getResponseCode();
                    if (result.statusCode == HttpURLConnection.HTTP_OK) {
                        result.stream = connection.getInputStream();
                    }
                } catch (IOException e) {
                    // 接続できなければ statusCode は 0 のまま
                    DebugLog.logVerbose(e.toString());
                }
                try {
                    synchronized (HttpClient.this) {
                        // Returning here still runs the finally block, which disconnects but
                        // leaves the map alone.
                        if (request.removed) {
                            return;
                        }
                    }
                    // Also runs for non-200 answers and failed connections with the stream left
                    // unset, so onSelect has to check statusCode.
                    open = callback.onSelect(result);
                } finally {
                    // Disconnecting after onSelect closes the stream, which is why the stream can
                    // be read only inside onSelect.
                    if (connection != null) {
                        connection.disconnect();
                    }
                    synchronized (HttpClient.this) {
                        // A removed request's entry is already gone and a new request for the same
                        // URL may now own the key, so only a request that is still live removes
                        // itself.
                        if (request.removed) {
                            open = false;
                        } else {
                            requests.remove(url);
                        }
                    }
                }
                if (open) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onOpen(result);
                        }
                    });
                }
            }
        });
    }
}
