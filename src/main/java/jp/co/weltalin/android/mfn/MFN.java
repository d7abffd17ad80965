/*
 * Static entry point that fetches experiment buckets. Setters fill shared static configuration.
 * subscribe marks the library as started, filters the requested ids and sends one request whose
 * outcome goes to the listener. experiment and getMtestId read from that state and BucketStore and
 * throw until subscribe has been called. subscribe snapshots the settings, so setters only affect
 * requests built after they run.
 */
package jp.co.weltalin.android.mfn;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * ExperimentのBucketおよびMtestIdを取得する。
 */
public final class MFN {
    private static Environment2 env = Environment2.Production;
    private static int timeout = 1000;
    private static String userId = null;
    private static Map<String, String> bucketMap = new HashMap<>();
    /**
     * Set by setUserId even when the id is then rejected, which stops subscribe from generating a
     * device-derived id.
     */
    private static boolean customUserId = false;
    private static boolean subscribe = false;
    private static boolean changeThread = false;
    private static final String APPID_HEADER_VALUE_TITLE = "Yahoo AppID: ";
    private static String appid = null;
    /**
     * Allows only letters, digits, underscore and slash; the * also accepts the empty string.
     */
    private static final Pattern USER_ID_PATTERN = Pattern.compile("^[A-Z0-9a-z_/]*$");
    /**
     * Matches any string containing an ASCII control character (0x00 to 0x1F or DEL); DOTALL lets
     * the dots cross line breaks so a newline in the id still matches.
     */
    private static final Pattern CTRL_PATTERN = Pattern.compile("^(?=.*[\\x00-\\x1F\\x7F]).*$", Pattern.DOTALL);
    // Kill switch for keep-alive mode.
    static boolean enableKeepAlive = true;

    public static void changeListenerCallThread(boolean flg) {
        changeThread = flg;
    }

    /**
     * Restores every setting except enableKeepAlive to its initial value, replacing the bucket map
     * with a new empty one.
     */
    static void clean() {
        MFN.env = Environment2.Production;
        MFN.timeout = 1000;
        MFN.userId = null;
        MFN.bucketMap = new HashMap<>();
        MFN.customUserId = false;
        MFN.subscribe = false;
        MFN.changeThread = false;
        MFN.appid = null;
    }

    /**
     * 指定したExperiment IDからBucketを取得する
     *
     * @param context      アプリケーションのコンテキスト
     * @param experimentId Experiment ID
     * @return 指定したExperiment IDから取得したBucket
     * @throws IllegalStateException subscribeメソッドが呼び出される前に実行されていない場合に発生する
     */
    public static Experiment experiment(Context context, String experimentId) {
        if (!subscribe) {
            Logger.warn("subscribeが実行されていません");
            throw new IllegalStateException("subscribeが実行されていません");
        }
        // Passes a copy of bucketMap so later setBucketId calls don't change this Experiment.
        return new Experiment(context, experimentId, env, userId, new HashMap<>(bucketMap), timeout, appid);
    }

    public static boolean getChangeThreadFlg() {
        return changeThread;
    }

    /**
     * 保持しているBucketからMtestIdを取得する
     *
     * @param context       アプリケーションのコンテキスト
     * @param experimentIds ExperimentId一覧
     * @return MtestIdの文字列
     * @throws IllegalStateException subscribeメソッドが呼び出される前に実行されていない場合に発生する
     */
    public static String getMtestId(Context context, List<String> experimentIds) {
        if (!subscribe) {
            Logger.warn("subscribeが実行されていません");
            throw new IllegalStateException("subscribeが実行されていません");
        }
        if (experimentIds.size() == 0) return "";

        // Ids are deduplicated and sorted so the same set always yields the same string; empty
        // ids, ids with no stored bucket and buckets whose status code isn't "200" are left out.
        // Example: ["b","a","a"] with a holding 1 and b a null value builds "a=1&b=&" and returns
        // "a=1&b=".
        List<String> sortedExperimentIds = new ArrayList<>(new HashSet<>(experimentIds));
        Collections.sort(sortedExperimentIds);
        StringBuilder builder = new StringBuilder("");
        for (String id : sortedExperimentIds) {
            if (id.length() == 0) continue;
            Bucket bucket = BucketStore.get(context, id, env);
            if (bucket == null) continue;
            String statusCode = bucket.getStatusCode();
            if (!statusCode.equals("200")) continue;
            String value = bucket.getValue();
            if (value != null) {
                builder.append(id + "=" + value + "&");
            } else {
                builder.append(id + "=&");
            }
        }
        // Drops the trailing '&'; when no id qualified the builder is empty and "" is returned.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }


    /**
     * アプリIDを設定する。
     * subscribeメソッドの実行より前に設定する必要がある
     *
     * @param appid アプリID
     */
    public static void setAppid(String appid) {
        if (appid == null || appid.isEmpty()) {
            Logger.warn("このappidは無効です");
            throw new IllegalArgumentException("このappidは無効です");
        }
        // Stores the id with a fixed header prefix in front, ready to send as it is.
        MFN.appid = APPID_HEADER_VALUE_TITLE + appid;
    }


    /**
     * <p>Experimentへリクエスト時に送信するBucketIdを指定する。</p>
     * <p>subscribeメソッドの実行より前に呼び出さないと、指定したBucketIdは無視されます。</p>
     * <p>key,valueのどちらかがnullの場合、 IllegalArgumentExceptionが発生します</p>
     *
     * @param key   Bucketのキー
     * @param value Bucketの値
     * @throws IllegalArgumentException 有効な引数が含まれていない場合に発生する
     */
    public static void setBucketId(String key, String value) {
        if (key == null || value == null) {
            Logger.warn("引数にnullが含まれています");
            throw new IllegalArgumentException("引数にnullが含まれています");
        }
        // A repeated key overwrites the earlier value.
        bucketMap.put(key, value);
    }

    /**
     * DebugLogを出力するならtrueをセット。出力しないならfalseをセット
     *
     * @param output ログを出力するならtrue、しないならfalse
     */
    public static void setDebugLog(boolean output) {
        Logger.setEnabled(output);
    }

    static void setEnableKeepAlive(boolean enableKeepAlive) {
        MFN.enableKeepAlive = enableKeepAlive;
    }

    /**
     * EnvironmentをProduction/Developに変更する
     *
     * @param env 環境
     */
    public static void setEnvironment(Environment2 env) {
        MFN.env = env;
    }

    /**
     * Switches the URL through ExperimentRequest.setUrl; clean does not restore it.
     */
    static void setStagingApiServer() {
        ExperimentRequest.setUrl("https://mfn-stg.example/v2/experiment");
    }

    /**
     * <p>タイムアウトの時間を設定する。</p>
     * <p>timeoutは0以上である必要があります。0未満の場合IllegalArgumentExceptionが発生します。</p>
     * <p>デフォルトは1000です。</p>
     *
     * @param timeout タイムアウトする時間
     * @throws IllegalArgumentException 無効な引数が含まれていた場合に発生する
     */
    public static void setTimeout(int timeout) {
        if (timeout < 0) {
            Logger.warn("このタイムアウト時間は無効です");
            throw new IllegalArgumentException("このタイムアウト時間は無効です");
        }
        MFN.timeout = timeout;
    }

    /**
     * setUserIdを設定した場合、自分でuserIdを管理する
     *
     * @param userId ユーザID
     * @throws IllegalArgumentException 無効な引数が含まれていた場合に発生する
     */
    public static void setUserId(String userId) {
        customUserId = true;
        if (userId == null || !USER_ID_PATTERN.matcher(userId).find()) {
            Logger.warn("このユーザIDは無効です");
            throw new IllegalArgumentException("このユーザIDは無効です");
        }
        MFN.userId = userId;
    }

    /**
     * <p>Experiment IDからBucketを取得し、結果をlistenerで通知する</p>
     * <p>ExperimentIdのListが0の場合、IllegalArgumentExceptionが発生する</p>
     *
     * @param applicationContext アプリケーションのコンテキスト
     * @param experimentIds      Experiment IDのリスト
     * @param listener           結果を受け取るリスナー
     * @throws IllegalArgumentException 無効な引数が含まれていた場合に発生する
     */
    public static void subscribe(Context applicationContext, List<String> experimentIds, ExperimentCallback listener) {
        // The flag is set before the arguments are checked, so even a call rejected with
        // IllegalArgumentException unlocks experiment and getMtestId.
        subscribe = true;
        if (applicationContext == null || experimentIds == null || experimentIds.size() == 0) {
            Logger.warn("無効な引数が含まれています");
            throw new IllegalArgumentException("無効な引数が含まれています");
        }

        // A device-derived id is generated once and kept across later subscribe calls unless
        // setUserId ran first.
        if (userId == null && !customUserId) {
            userId = MfnUtils.getUserId(applicationContext);
        }

        // Settings are copied into locals so the request uses one consistent snapshot; the bucket
        // map is copied so later setBucketId calls don't reach it.
        Environment2 env = MFN.env;
        int timeout = MFN.timeout;
        String userId = MFN.userId;
        Map<String, String> bucketMap = new HashMap<>(MFN.bucketMap);
        String appid = MFN.appid;

        // LinkedHashSet drops duplicates while keeping the caller's order.
        List<String> idList = new ArrayList<>(new LinkedHashSet<>(experimentIds));
        // Loads the stored buckets before the loop so the BucketStore.get checks below can see
        // them.
        BucketStore.load(applicationContext);
        Iterator<String> iterator = idList.iterator();
        while (iterator.hasNext()) {
            String experimentId = iterator.next();
            if ("".equals(experimentId) || CTRL_PATTERN.matcher(experimentId).find()) {
                Logger.warn("IDに空白または制御文字が含まれています。id=" + experimentId);
                iterator.remove();
            }
            // In production, ids that already have a stored bucket are not requested again; in
            // development every valid id is fetched.
            if (env == Environment2.Production && BucketStore.get(applicationContext, experimentId, env) != null) {
                iterator.remove();
            }
        }

        // Example: ["a","a"] in production with "a" already stored leaves an empty list, so the
        // listener gets a failure for the original ids and nothing is sent.
        if (idList.size() == 0) {
            Logger.warn("リクエストを中止しました。リクエスト対象が1件も存在しません");
            MfnUtils.notifyFailure(listener, experimentIds);
            return;
        }

        JSONObject jsonObject = RequestFactory.toJson(RequestFactory.build(env, bucketMap, idList, MfnUtils.getDeviceInfo(applicationContext)));
        if (jsonObject == null) {
            Logger.warn("リクエストを中止しました。パラメータの形式が不正です");
            MfnUtils.notifyFailure(listener, experimentIds);
            return;
        }

        // The listener side receives the caller's original list, duplicates and filtered-out ids
        // included, while the request body holds only idList.
        ExperimentRequest request = new ExperimentRequest(applicationContext, timeout, listener, new ArrayList<>(experimentIds));
        request.send(userId, jsonObject.toString(), env, appid);
    }

    /**
     * Overload of setDebugLog that swaps the log handler; output still appears only while logging
     * is enabled through setDebugLog(true).
     */
    public static void setDebugLog(LogHandler handler) {
        Logger.setHandler(handler);
    }
}
