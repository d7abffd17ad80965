/*
 * Builds request URIs for the realtime buzz, popular-tweet, count and burst endpoints and hands
 * each one to a JobIntentService as the data of an Intent. Each public start method builds its URI
 * with the matching protected build helper, sets an action and extras such as the caller's
 * request-group label, then enqueues the Intent. The burst and count requests take their query
 * from the favorites held in FavoritePushStore at call time, as a comma list or as a JSON array.
 * Buzz requests go to YBuzzDetectionTopRequestService, and the other three go to
 * YBuzzDetectionRequestService.
 */
package jp.co.weltalin.android.ybuzzdetection.communication;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.model.FavoriteItem;
import jp.co.weltalin.android.ybuzzdetection.search.FavoritePushStore;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fully static with no mutable state. The four base URIs are read once when the class loads: the
 * system property realtime.url, if set, replaces the default host, so setting it later changes
 * nothing.
 */
public class BuzzRequestLauncher {

    /** Buzz Word および Topics第一階層取得API */
    private static final Uri buzzUri = Uri.parse(System.getProperty("realtime.url", "https://realtime.yahooapis.jp") + "/v2/app/buzz");

    /** Popular Tweet 取得API Uri */
    private static final Uri popularUri = Uri.parse(System.getProperty("realtime.url", "https://realtime.yahooapis.jp") + "/v1/app/tweet/popular");

    /** 件数取得API */
    private static final Uri countUri = Uri.parse(System.getProperty("realtime.url", "https://realtime.yahooapis.jp") + "/v1/app/tweet/count");

    /** バースト急上昇度取得API */
    private static final Uri burstUri = Uri.parse(System.getProperty("realtime.url", "https://realtime.yahooapis.jp") + "/v1/app/buzz/burst");

    /**
     * カンマ区切りのクエリ文字列の生成
     *
     * @param context Context
     * @return String クエリ文字列
     */
    protected static String buildQueryList(Context context) {
        // Favorites are loaded anew on every call, so the list reflects the store at that moment.
        FavoritePushStore store = new FavoritePushStore(context);
        List<FavoriteItem> favoriteList = store.getFavorites();

        StringBuilder queryBuilder = new StringBuilder();
        for (FavoriteItem favoriteItem : favoriteList) {
            // A comma goes before every item but the first: queries a, b and c give a,b,c.
            if (queryBuilder.length() > 0) {
                queryBuilder.append(",");
            }
            queryBuilder.append(favoriteItem.getQuery());
        }

        // With no favorites the result is an empty string.
        return queryBuilder.toString();
    }

    /**
     * Buzz Word および Topics第一階層 取得API のProperty生成
     *
     * @param appId アプリケーションID
     * @param start 取得数の開始始点
     * @param results 取得上限
     * @return Uri リクエストUri
     */
    protected static Uri buildBuzzUri(String appId, int start, int results) {
        // buildUpon works on a copy, so the shared base URI keeps no parameters between calls; the
        // image size here is fixed at 300,300.
        Uri.Builder builder = buzzUri.buildUpon();
        builder.appendQueryParameter("appid", appId);
        builder.appendQueryParameter("imageSize", "300,300");
        builder.appendQueryParameter("results", String.valueOf(results));
        builder.appendQueryParameter("start", String.valueOf(start));

        return builder.build();
    }

    /**
     * Popular Tweet 取得API のProperty生成
     *
     * @param appId アプリケーションID
     * @param start 取得数の開始始点
     * @param width 画像サイズ(横)
     * @param height 画像サイズ(縦)
     * @param results 取得上限
     * @return Uri リクエストUri
     */
    protected static Uri buildPopularUri(String appId, int start, String width, String height, int results) {
        Uri.Builder builder = popularUri.buildUpon();
        builder.appendQueryParameter("appid", appId);
        // imageSize is sent only when both sides are non-empty; if either is null or empty the
        // parameter is left out.
        if (!TextUtils.isEmpty(width) && !TextUtils.isEmpty(height)) {
            builder.appendQueryParameter("imageSize", width + "," + height);
        }
        builder.appendQueryParameter("results", String.valueOf(results));
        builder.appendQueryParameter("start", String.valueOf(start));

        return builder.build();
    }

    /**
     * バースト急上昇度取得API のProperty生成
     *
     * @param appId アプリケーションID
     * @param uri クエリ
     * @return Uri リクエストUri
     */
    protected static Uri buildBurstUri(String appId, String uri) {
        Uri.Builder builder = burstUri.buildUpon();
        builder.appendQueryParameter("appid", appId);
        // The whole comma list travels as one query value, which Uri.Builder percent-encodes.
        builder.appendQueryParameter("query", uri);

        return builder.build();
    }

    /**
     * 件数取得API用のクエリJSON文字列の生成
     *
     * @param context Context
     * @return String クエリJSON文字列
     */
    protected static String buildQueryJson(Context context) {
        FavoritePushStore store = new FavoritePushStore(context);
        List<FavoriteItem> favoriteList = store.getFavorites();

        JSONArray json = new JSONArray();

        for (FavoriteItem item : favoriteList) {
            // Each favorite becomes one object and createdAt is turned into a string, so a
            // favorite with query x and createdAt 123 yields {"query":"x","createdAt":"123"}.
            // HashMap gives no fixed key order.
            Map<String, String> params = new HashMap<>();
            params.put("query", item.getQuery());
            params.put("createdAt", item.getCreatedAt() + "");
            json.put(new JSONObject(params));
        }

        // No favorites gives [].
        return json.toString();
    }

    /**
     * 件数取得API のProperty生成
     *
     * @param appId アプリケーションID
     * @param json クエリ
     * @return Uri リクエストUri
     */
    protected static Uri buildCountUri(String appId, String json) {
        Uri.Builder builder = countUri.buildUpon();
        builder.appendQueryParameter("appid", appId);
        // The JSON array is sent as a single encoded query parameter rather than as a request
        // body.
        builder.appendQueryParameter("query", json);

        return builder.build();
    }

    /**
     * バズワード取得API呼び出しサービス実行
     *
     * @param context  呼び出し元Context
     * @param start 取得数の開始始点
     * @param results 取得上限
     * @param intentGroup Intentに紐づかせる任意ラベル
     */
    public static void startBuzzRequest(Context context, int start, int results, String intentGroup, boolean isWidget) {
        Intent intent = new Intent(context, YBuzzDetectionTopRequestService.class);
        // Only start 1 counts as the first page; 0, 2 or any other value is sent as a next-page
        // request.
        if (start == 1) {
            intent.setAction("jp.co.weltalin.android.ybuzzdetection.ACTION_REQUEST_FIRST");
        } else {
            intent.setAction("jp.co.weltalin.android.ybuzzdetection.ACTION_REQUEST_NEXT");
        }
        // The full request URI rides as the Intent data, while start and results are also copied
        // into extras alongside the group label and widget flag.
        intent.setData(buildBuzzUri(context.getString(R.string.ybuzzdetection_app_id), start, results));
        intent.putExtra("jp.co.weltalin.android.ybuzzdetection.EXTRA_REQUEST_GROUP", intentGroup);
        intent.putExtra("jp.co.weltalin.android.ybuzzdetection.EXTRA_FROM_WIDGET", isWidget);
        intent.putExtra("jp.co.weltalin.android.ybuzzdetection.EXTRA_START_INDEX", start);
        intent.putExtra("jp.co.weltalin.android.ybuzzdetection.EXTRA_REQUEST_COUNT", results);
        // JobIntentService requires every enqueue for one service class to use the same job ID;
        // this service uses 1, while YBuzzDetectionRequestService uses 0 in every call here.
        JobIntentService.enqueueWork(context, YBuzzDetectionTopRequestService.class, 1, intent);
    }

    /**
     * Popular Tweet取得API呼び出しサービス実行
     *
     * @param context  呼び出し元Context
     * @param start 取得数の開始始点
     * @param results 取得上限
     * @param isLarge 大画像取得か
     * @param intentGroup Intentに紐づかせる任意ラベル
     */
    public static void startPopularRequest(Context context, int start, int results, boolean isLarge, String intentGroup) {
        // Large images ask for 600 by 336, otherwise 360 by 202; both values are non-empty, so
        // imageSize is always sent.
        String width = isLarge ? "600" : "360";
        String height = isLarge ? "336" : "202";

        String appId = context.getString(R.string.ybuzzdetection_app_id);
        Intent intent = new Intent(context, YBuzzDetectionRequestService.class);
        intent.setAction("jp.co.weltalin.android.ybuzzdetection.ACTION_REQUEST_POPULAR");
        intent.setData(buildPopularUri(appId, start, width, height, results));

        intent.putExtra("jp.co.weltalin.android.ybuzzdetection.EXTRA_REQUEST_GROUP", intentGroup);
        intent.putExtra("jp.co.weltalin.android.ybuzzdetection.EXTRA_START_INDEX", start);
        intent.putExtra("jp.co.weltalin.android.ybuzzdetection.EXTRA_REQUEST_COUNT", results);
        JobIntentService.enqueueWork(context, YBuzzDetectionRequestService.class, 0, intent);
    }

    /**
     * バースト急上昇度取得
     *
     * @param context  呼び出し元Context
     * @param intentGroup Intentに紐づかせる任意ラベル
     */
    public static void startBurstRequest(Context context, String intentGroup) {
        // With no favorites the burst query is an empty string.
        String queryList = BuzzRequestLauncher.buildQueryList(context);
        Intent intent = new Intent(context, YBuzzDetectionRequestService.class);
        String appId = context.getString(R.string.ybuzzdetection_app_id);
        intent.setAction("jp.co.weltalin.android.ybuzzdetection.ACTION_REQUEST_BURST");
        intent.setData(BuzzRequestLauncher.buildBurstUri(appId, queryList));
        intent.putExtra("jp.co.weltalin.android.ybuzzdetection.EXTRA_REQUEST_GROUP", intentGroup);
        JobIntentService.enqueueWork(context, YBuzzDetectionRequestService.class, 0, intent);
    }

    /**
     * 件数取得
     *
     * @param context  呼び出し元Context
     * @param intentGroup Intentに紐づかせる任意ラベル
     * @param action リクエストタイプ
     */
    public static void startCountRequest(Context context, String intentGroup, String action) {
        String json = BuzzRequestLauncher.buildQueryJson(context);
        Intent intent = new Intent(context, YBuzzDetectionRequestService.class);
        String appId = context.getString(R.string.ybuzzdetection_app_id);
        // Unlike the other launchers, the action comes from the caller, so one count request can
        // be told apart from another by its handler.
        intent.setAction(action);
        intent.setData(BuzzRequestLauncher.buildCountUri(appId, json));
        intent.putExtra("jp.co.weltalin.android.ybuzzdetection.EXTRA_REQUEST_GROUP", intentGroup);
        JobIntentService.enqueueWork(context, YBuzzDetectionRequestService.class, 0, intent);
    }

}
