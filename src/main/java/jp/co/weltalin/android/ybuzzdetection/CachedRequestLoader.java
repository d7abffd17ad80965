/*
 * Fetches URL bytes through the shared HttpClient singleton and reports every outcome to one
 * ResultCallback. It serves bytes from a BuzzCacheStore when they are present. Otherwise
 * loadWithTimeout skips URLs the client already has pending, and sends new requests tagged with a
 * fresh CachedResponse. onSelect fills that tag and saves the bytes on HTTP 200, and onOpen reads
 * the tag back and reports its bytes. Results produced while no callback is set are dropped, so
 * setCallback belongs before load.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Context;

import java.net.HttpURLConnection;

import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;
import jp.co.weltalin.android.ybuzzdetection.util.HttpClient;
import jp.co.weltalin.android.ybuzzdetection.util.HttpResult;
import jp.co.weltalin.android.ybuzzdetection.util.ItemCallback;

/**
 * キャッシュ付きの通信処理を行う
 */
public class CachedRequestLoader implements ItemCallback {

    /** 既定の通信タイムアウト(ms) */
    private static final int DEFAULT_TIMEOUT_MS = 30000;

    /** キャッシュ保存機能 */
    private BuzzCacheStore cache;
    /** 通信タイムアウト(ミリ秒) */
    private int timeoutMs = DEFAULT_TIMEOUT_MS;
    /** 通信状態コールバック */
    private ResultCallback callback;

    /**
     * 指定のパラメータ条件でインスタンスを生成する
     * @param parent コンテキスト
     * @param cacheDays キャッシュストアに渡す設定値
     */
    public CachedRequestLoader(Context parent, int cacheDays) {
        cache = new BuzzCacheStore(parent, cacheDays);
    }

    /**
     * 通信完了時の処理
     * @param result 通信結果
     */
    @Override
    public void onOpen(HttpResult result) {
        CachedResponse cached = (CachedResponse)result.getTag();
        if (callback != null) {
            byte[] data = cached.data;
            // A 200 status reports code 2 with the bytes, and any other status reports 1. The
            // tag's data stays null unless onSelect stored bytes in it.
            boolean loadSucceeded = (result.getStatusCode() == HttpURLConnection.HTTP_OK);
            callback.onResult(
                    result.getStatusCode(),
                    result.getUrl(),
                    data,
                    (loadSucceeded)
                            ? 2 : 1);
        }
    }

    /**
     * 通信成功時は受信データをキャッシュに保存する
     * @param result 通信データ
     * @return 常にtrue
     */
    @Override
    public boolean onSelect(HttpResult result) {
        // Only a 200 response is read; other statuses return true without touching the tag or the
        // store.
        if (result.getStatusCode() == HttpURLConnection.HTTP_OK) {
            CachedResponse cached = (CachedResponse)result.getTag();
            // 生データを保存
            byte[] rawData = AppUtils.readAllBytes(result.getStream());
            cached.data = rawData;
            // 受信データをキャッシュに保存
            String url = result.getUrl();
            // The URL is the same value loadWithTimeout later passes to loadThumbnail.
            cache.saveThumbnail(rawData, url);
        }
        return true;
    }

    /** 特に処理しないため、空実装 */
    @Override
    public void onClose(HttpResult result) {
    }

    @Override
    public void onUpdate(HttpResult result) {
    }

    @Override
    public void onRemove(HttpResult result) {
    }

    /**
     * 指定URLの要求を通信クライアントから取り除く
     * @param url 通信先
     */
    public void evictCache(String url) {
        // 登録済みのURLであれば取り除く
        if (HttpClient.getInstance().hasRequest(url)) {
            HttpClient.getInstance().removeRequest(url);
        }
    }

    /**
     * 指定URLの通信要求を行う
     */
    public void load(String url) {
        this.loadWithTimeout(url, timeoutMs);
    }

    /**
     * 指定URLの通信要求を行う
     * キャッシュがあればキャッシュを返し、要求中のURLであれば通信を行わない
     * @param url 通信先
     * @param timeout タイムアウト(ms)
     */
    public void loadWithTimeout(String url, int timeout) {

        // キャッシュデータの読み取り
        byte[] cache = this.cache.loadThumbnail(url);
        // A cache hit reports status 0 with code 3 and returns before any network check.
        if (cache != null) {
            if (callback != null) {
                callback.onResult(
                        0,
                        url,
                        cache,
                        3
                );
            }
            return;
        }

        // 要求中かどうかのチェック
        if (HttpClient.getInstance().hasRequest(url)) {
            // 要求中のURLであれば通信を行わない
            if (callback != null) {
                // A URL the client already holds gets status 0, null data and code 4, so no second
                // request is queued for it.
                callback.onResult(
                        0,
                        url,
                        null,
                        4
                );
            }
            return;
        }

        // 通信クライアントの取得・設定
        HttpClient client = HttpClient.getInstance();
        client.setTimeout(timeout);
        // Client-side caching is switched off here; bytes are reused only through the
        // BuzzCacheStore lookup above.
        client.setUseCache(false);
        // Each request gets its own CachedResponse as tag, which onSelect and onOpen read back
        // through getTag.
        client.request(url, this, new CachedResponse());
    }

    /**
     * バイナリデータの受け取り用
     */
    protected static class CachedResponse {
        public byte[] data = null;
    }

    /**
     * 通信状態コールバックの設定
     * @param callback 通信結果の通知先
     */
    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }
}
