/*
 * Keeps the app's push topic subscriptions on the push platform in line with local settings, and
 * logs push analytics events. One process-wide instance is used: initialize configures the
 * platform and preferences, then, while the first-subscribed flag is unset, fetches the server's
 * topics and passes them to applyServerTopics, which adopts the server's on/off state into
 * preferences or pushes local state up through the sync methods. Each topic change goes through
 * the platform's setTopics or deleteTopics with a one-shot callback; rail and watch topics come
 * from stored rail favourites and the watch list. Methods that read preferences, the shared
 * failure callback included, need initialize first.
 */
package jp.co.weltalin.android.ybuzzdetection.push;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;
import jp.co.weltalin.android.ybuzzdetection.module.legacy.LegacyRepositoryModule;
import jp.co.weltalin.android.ybuzzdetection.search.RailFavoriteStore;
import jp.co.weltalin.android.ybuzzdetection.watch.WatchListManager;
import jp.co.weltalin.pushpf.PushConfig;
import jp.co.weltalin.pushpf.util.DeviceUtil;
import jp.co.weltalin.pushpf.util.PushException;

/**
 * Webプッシュプラットフォームのマネージャークラス
 */
public class PushManager {

    /**
     * Null until initialize assigns it; every sync method and subscribeCallback dereference it.
     */
    private PreferenceManager preferences;
    /**
     * Created on first use from whichever context the first event supplies, then reused for all
     * later events.
     */
    private AnalyticsTracker client;

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final PushManager instance = new PushManager();

    private AnalyticsTracker getClient(Context context) {
        if (client == null) {
            client = LegacyRepositoryModule.provideCustomLogSenderRepository(context);
        }
        return client;
    }

    public static PushManager getInstance() {
        return instance;
    }

    /**
     * 路線のトピック文字列から取得
     * @param railId 路線ID
     * @return トピック文字列
     */
    public String railTopic(String railId) {
        // Topic names are the prefix plus the raw ID, so rail ID "A1" becomes "rail_A1";
        // watchTopic builds "watch_" names the same way.
        return "rail_" + railId;
    }

    /**
     * 運行ステータスのトピック文字列から取得
     * @param themeId  テーマID
     * @return トピック文字列
     */
    public String watchTopic(String themeId) {
        return "watch_" + themeId;
    }

    public void subscribeAnimegame(final SubscribeCallback callback) {
        subscribeTopic("animegame", callback);
    }

    public void subscribeEntame(final SubscribeCallback callback) {
        subscribeTopic("entame", callback);
    }

    public void subscribeNeta(final SubscribeCallback callback) {
        subscribeTopic("neta", callback);
    }

    /**
     * The "news" topic is the one controlled by the pref_key_bigbuzz_enabled preference.
     */
    public void subscribeNews(final SubscribeCallback callback) {
        subscribeTopic("news", callback);
    }

    /**
     * 路線の運行ステータストピックを購読
     * @param railId 路線ID
     * @param callback 購読の成否を表すコールバック
     */
    public void subscribeRailTopic(String railId, final SubscribeCallback callback) {
        subscribeTopic(railTopic(railId), callback);
    }

    /**
     * 複数路線の運行ステータストピックを購読
     * @param context コンテキスト
     * @param callback 購読の成否を表すコールバック
     */
    public void subscribeRailTopics(Context context, final SubscribeCallback callback) {
        // Subscribes every stored rail favourite in one request; with none stored it reports
        // success with "rail" without calling the platform. Success reports "rail", not the
        // individual topics.
        HashSet<String> topics = getRailTopics(context);
        if (topics.size() == 0) {
            callback.onSuccess("rail");
            return;
        }
        jp.co.weltalin.pushpf.PushManager.getInstance().setTopics(topics, true,
                error -> {
                    if (error == null) {
                        callback.onSuccess("rail");
                    } else {
                        callback.onFailure();
                    }
                });
    }

    public void subscribeSports(final SubscribeCallback callback) {
        subscribeTopic("sports", callback);
    }

    /**
     * 運行状況のトピックを購読
     * @param themeId   テーマID
     * @param callback 購読の成否を表すコールバック
     */
    public void subscribeWatchTopic(String themeId, final SubscribeCallback callback) {
        subscribeTopic(watchTopic(themeId), callback);
    }

    /**
     * 複数の運行状況のトピックを購読
     * @param callback 購読の成否を表すコールバック
     */
    public void subscribeWatchTopics(final SubscribeCallback callback) {
        // Only watch items with notifications enabled are subscribed here; the disabled ones are
        // handled by unsubscribeWatchTopics.
        HashSet<String> topics = getSubscribedWatchTopics();
        if (topics.size() == 0) {
            callback.onSuccess("watch");
            return;
        }
        jp.co.weltalin.pushpf.PushManager.getInstance().setTopics(topics, true,
                error -> {
                    if (error == null) {
                        callback.onSuccess("watch");
                    } else {
                        callback.onFailure();
                    }
                });
    }

    public void unsubscribeAnimegame(final SubscribeCallback callback) {
        unsubscribeTopic("animegame", callback);
    }

    public void unsubscribeEntame(final SubscribeCallback callback) {
        unsubscribeTopic("entame", callback);
    }

    public void unsubscribeNeta(final SubscribeCallback callback) {
        unsubscribeTopic("neta", callback);
    }

    public void unsubscribeNews(final SubscribeCallback callback) {
        unsubscribeTopic("news", callback);
    }

    /**
     * 複数路線の運行ステータストピックを購読解除
     * @param context コンテキスト
     * @param callback 購読の成否を表すコールバック
     */
    public void unsubscribeRailTopics(Context context, final SubscribeCallback callback) {
        HashSet<String> topics = getRailTopics(context);
        if (topics.size() == 0) {
            callback.onSuccess("rail");
            return;
        }
        jp.co.weltalin.pushpf.PushManager.getInstance().setTopics(topics, false,
                error -> {
                    if (error == null) {
                        callback.onSuccess("rail");
                    } else {
                        callback.onFailure();
                    }
                });
    }

    public void unsubscribeSports(final SubscribeCallback callback) {
        unsubscribeTopic("sports", callback);
    }

    /**
     * 運行状況のトピックを購読解除
     *
     * @param themeId   テーマID
     * @param callback 購読解除の成否を表すコールバック
     */
    public void unsubscribeWatchTopic(String themeId, final SubscribeCallback callback) {
        unsubscribeTopic(watchTopic(themeId), callback);
    }

    /**
     * 複数の運行状況のトピックを購読解除
     * @param callback 購読解除の成否を表すコールバック
     */
    public void unsubscribeWatchTopics(final ResultCallback callback) {
        // Takes a ResultCallback, unlike its subscribe counterpart, so no topic name is reported.
        HashSet<String> topics = getUnsubscribedWatchTopics();
        if (topics.size() == 0) {
            callback.onSuccess();
            return;
        }
        jp.co.weltalin.pushpf.PushManager.getInstance().setTopics(topics, false,
                error -> {
                    if (error == null) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                });
    }

    /**
     * 路線を削除
     * @param railIds 削除する路線のrailId
     * @param callback 削除の成否を表すコールバック
     */
    public void deleteRailTopics(String[] railIds, final ResultCallback callback) {
        // The set drops duplicate IDs; an empty array reaches the platform as an empty set, since
        // no size check is made here.
        HashSet<String> topics  = new HashSet<>();
        for (String railId : railIds) {
            topics.add(railTopic(railId));
        }
        deleteTopics(topics, callback);
    }

    /**
     * 運行状況を削除
     * @param themeId テーマID
     * @param callback 削除の成否を表すコールバック
     */
    public void deleteWatchTopic(String themeId, final ResultCallback callback) {
        HashSet<String> topics  = new HashSet<>();
        topics.add(watchTopic(themeId));
        deleteTopics(topics, callback);
    }

    /**
     * 初期化
     *
     * @param context コンテキスト
     */
    public void initialize(Context context) {
        // Configuration goes to the platform first; preferences are created only afterwards, and
        // the topic fetch comes last.
        PushConfig config = new PushConfig();
        config.sender = "production";
        config.environment = PushConfig.Environment2.PROD;
        config.appId = context.getString(R.string.wpf_appid);
        config.logLevel = PushConfig.LogLevel.WARNING;
        config.appKey = "YOUR_APP_KEY";
        config.authType = PushConfig.AuthType.NO_AUTH;
        config.service = PushConfig.Service2.FIRST;
        jp.co.weltalin.pushpf.PushManager.getInstance().initialize(context, config);
        // Must be set before subscribeInitialTopics, which reads the first-subscribed flag through
        // it.
        preferences = new PreferenceManager(context);

        // Without Google Play services the initial sync is skipped and the first-subscribed flag
        // stays as it was, so a later initialize on a device that has them still runs it.
        if (!DeviceUtil.isGooglePlayServicesAvailable(context)) {
            return;
        }

        // 初回呼び出し
        subscribeInitialTopics(context);
    }

    /**
     * プッシュ経由でアプリを起動したことを通知
     * @param context コンテキスト
     * @param title   プッシュのタイトル
     * @param type    プッシュの種類
     */
    public void sendOpenEvent(Context context, final String  title, final String type) {
        // The double-brace map is an anonymous HashMap subclass filled with the push type and
        // title; receive events are logged in the same shape.
        getClient(context).logEvent(
            "push_open",
            new HashMap<String, String>() {{
                put("type", type);
                put("title", title);
            }}
        );
    }

    /**
     * プッシュを受信したことを通知
     * @param context コンテキスト
     * @param title   プッシュのタイトル
     * @param type    プッシュの種類
     */
    public void sendReceiveEvent(Context context, final String title, final String type) {
        getClient(context).logEvent(
            "push_receive",
            new HashMap<String, String>() {{
                put("type", type);
                put("title", title);
            }}
        );
    }

    /**
     * An error leaves local preferences and subscriptions unchanged, and clears the
     * first-subscribed flag so that the next initialize asks again.
     */
    private void applyServerTopics(Context context, Map<String, Boolean> topics, PushException error) {
        if (error != null) {
            preferences.setBoolean("pref_key_push_first_subscribed", false);
            return;
        }

        // A non-empty map is treated as the server's saved state: each category topic present sets
        // its local preference, and each one missing is pushed up from local preferences. For
        // example {neta=false, news=true} turns the neta preference off and the bigbuzz preference
        // on, then syncs sports, entame and animegame from local values.
        if (!topics.isEmpty()) {
            // Rail is pushed from local favourites only while the rail-pushpf flag is unset;
            // syncRail sets that flag, so later runs skip rail whatever the map holds.
            if (!preferences.getBoolean("pref_key_rail_pushpf_enabled", false)) {
                syncRail(context);
            }

            boolean containsWatchKey = false;
            for(String key: topics.keySet()){
                // A substring match, so any key containing "watch", such as "watch_12", counts and
                // suppresses the watch sync entirely.
                if (key.contains("watch")){
                    containsWatchKey = true;
                    break;
                }
            }

            if (!containsWatchKey) {
                syncWatch();
            }

            if (!topics.containsKey("neta")) {
                syncNeta();
            } else {
                Boolean isSet = topics.get("neta");
                // A key present with a null value leaves the preference unchanged and triggers no
                // sync.
                if (isSet != null) {
                    preferences.setBoolean("pref_key_neta_enabled", isSet);
                }
            }

            if (!topics.containsKey("news")) {
                syncNews();
            } else {
                Boolean isSet = topics.get("news");
                if (isSet != null) {
                    preferences.setBoolean("pref_key_bigbuzz_enabled", isSet);
                }
            }

            if (!topics.containsKey("sports")) {
                syncSports();
            } else {
                Boolean isSet = topics.get("sports");
                if (isSet != null) {
                    preferences.setBoolean("pref_key_sports_enabled", isSet);
                }
            }

            if (!topics.containsKey("entame")) {
                syncEntame();
            } else {
                Boolean isSet = topics.get("entame");
                if (isSet != null) {
                    preferences.setBoolean("pref_key_entame_enabled", isSet);
                }
            }

            if (!topics.containsKey("animegame")) {
                syncAnimegame();
            } else {
                Boolean isSet = topics.get("animegame");
                if (isSet != null) {
                    preferences.setBoolean("pref_key_animegame_enabled", isSet);
                }
            }
            return ;
        }

        // An empty map is handled by pushing every local setting up, rail and watch included.
        syncNeta();
        syncNews();
        syncSports();
        syncEntame();
        syncAnimegame();
        syncRail(context);
        syncWatch();
    }

    /**
     * Defaults to false, matching NotificationSettings, while the other categories default to
     * true.
     */
    private void syncAnimegame() {
        if (preferences.getBoolean("pref_key_animegame_enabled", false)) {
            subscribeAnimegame(subscribeCallback);
        }
        else {
            unsubscribeAnimegame(subscribeCallback);
        }
    }

    private void syncEntame() {
        if (preferences.getBoolean("pref_key_entame_enabled", true)) {
            subscribeEntame(subscribeCallback);
        }
        else {
            unsubscribeEntame(subscribeCallback);
        }
    }

    private void syncNeta() {
        if (preferences.getBoolean("pref_key_neta_enabled", true)) {
            subscribeNeta(subscribeCallback);
        }
        else {
            unsubscribeNeta(subscribeCallback);
        }
    }

    private void syncNews() {
        if (preferences.getBoolean("pref_key_bigbuzz_enabled", true)) {
            subscribeNews(subscribeCallback);
        } else {
            unsubscribeNews(subscribeCallback);
        }
    }

    private void syncRail(Context context) {
        // One rail preference decides for all stored rail favourites at once.
        if (preferences.getBoolean("pref_key_rail_enabled", true)) {
            subscribeRailTopics(context, subscribeCallback);
        } else {
            unsubscribeRailTopics(context, subscribeCallback);
        }
        // rail のPushPF server への設定は完了
        markRailPushpfEnabled();
    }

    private void syncSports() {
        if (preferences.getBoolean("pref_key_sports_enabled", true)) {
            subscribeSports(subscribeCallback);
        }
        else {
            unsubscribeSports(subscribeCallback);
        }
    }

    /**
     * Both requests are issued together, subscribing enabled items and unsubscribing disabled
     * ones; only the subscribe side can clear the first-subscribed flag, since topicCallback
     * ignores results.
     */
    private void syncWatch() {
        subscribeWatchTopics(subscribeCallback);
        unsubscribeWatchTopics(topicCallback);
    }

    /**
     * Forwards the platform's delete result, reducing any error object to onFailure with no
     * detail.
     */
    private void deleteTopics(HashSet<String> topics,final ResultCallback callback) {
        jp.co.weltalin.pushpf.PushManager.getInstance().deleteTopics(topics,
                error -> {
                    if (error == null) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure();
                    }
                });
    }

    /**
     * Reads the rail favourites afresh on each call; duplicate rail IDs collapse into one topic.
     */
    private HashSet<String> getRailTopics(Context context) {
        List<RailData> datas = new RailFavoriteStore(context).getRails();
        HashSet<String> topics = new HashSet<>();
        for (RailData data : datas) {
            topics.add(railTopic(data.getRailId()));
        }
        return topics;
    }

    /**
     * The watch list is split by notificationEnabled, so this method and
     * getUnsubscribedWatchTopics together cover each item exactly once.
     */
    private HashSet<String> getSubscribedWatchTopics() {
        List<WatchListManager.WatchItem> watchItems = WatchListManager.getWatchItems();
        HashSet<String> topics = new HashSet<>();
        for (WatchListManager.WatchItem item : watchItems) {
            if (item.notificationEnabled) {
                topics.add(watchTopic(item.themeId));
            }
        }
        return topics;
    }

    private HashSet<String> getUnsubscribedWatchTopics() {
        List<WatchListManager.WatchItem> watchItems = WatchListManager.getWatchItems();
        HashSet<String> topics = new HashSet<>();
        for (WatchListManager.WatchItem item : watchItems) {
            if (!item.notificationEnabled) {
                topics.add(watchTopic(item.themeId));
            }
        }
        return topics;
    }

    /**
     * The first-subscribed flag is set right after getTopics is requested, before
     * applyServerTopics runs. A failed getTopics or a later failure in subscribeCallback clears
     * it, so the next initialize repeats this.
     */
    private void subscribeInitialTopics(Context context) {
        // Returns at once after a previous run set the flag, so the server state is fetched only
        // while the flag is false.
        if (preferences.getBoolean("pref_key_push_first_subscribed", false)) {
            return;
        }

        jp.co.weltalin.pushpf.PushManager.getInstance().getTopics((topics, error) -> {
            applyServerTopics(context, topics, error);
        });

        preferences.setBoolean("pref_key_push_first_subscribed", true);
    }

    private void markRailPushpfEnabled() {
        preferences.setBoolean("pref_key_rail_pushpf_enabled", true);
    }

    /**
     * Wraps one topic in a set for setTopics; on success the callback receives that topic name.
     */
    private void subscribeTopic(String topic, final SubscribeCallback callback) {
        HashSet<String> topics = new HashSet<>();
        topics.add(topic);
        jp.co.weltalin.pushpf.PushManager.getInstance().setTopics(topics, true,
                error -> {
                    if (error == null) {
                        callback.onSuccess(topic);
                    } else {
                        callback.onFailure();
                    }
                });
    }

    private void unsubscribeTopic(String topic, final SubscribeCallback callback) {
        HashSet<String> topics = new HashSet<>();
        topics.add(topic);
        jp.co.weltalin.pushpf.PushManager.getInstance().setTopics(topics, false,
                error -> {
                    if (error == null) {
                        callback.onSuccess(topic);
                    } else {
                        callback.onFailure();
                    }
                });
    }

    /**
     * ResultCallback is for bulk operations with nothing to report; SubscribeCallback passes a
     * topic or category name on success.
     */
    public interface ResultCallback {
        void onSuccess();
        void onFailure();
    }

    public interface SubscribeCallback {
        void onSuccess(String topic);
        void onFailure();
    }

    /**
     * Ignores both outcomes; it is used for watch unsubscription, whose failures are neither
     * recorded nor repeated.
     */
    private final ResultCallback topicCallback = new ResultCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure() {
        }
    };

    /**
     * Shared by every sync request. A failure clears the first-subscribed flag, so the next
     * initialize fetches and applies server topics again, and records an exception in Crashlytics;
     * success needs no action.
     */
    private final SubscribeCallback subscribeCallback = new SubscribeCallback() {
        @Override
        public void onSuccess(String topic) {
        }

        @Override
        public void onFailure() {
            preferences.setBoolean("pref_key_push_first_subscribed", false);
            FirebaseCrashlytics.getInstance().recordException(new Exception("subscribe failed."));
        }
    };

}
