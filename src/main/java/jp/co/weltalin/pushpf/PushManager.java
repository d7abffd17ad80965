/*
 * Exposes the push SDK's operations through one shared instance. initialize stores the context and
 * config, sets up logging, and builds a RegistrationManager whose SubscriptionClient serves the
 * topic calls. Every public operation checks isInitialized first and returns early (null, false or
 * without calling back) until initialize has succeeded. Topic and token operations run on
 * background tasks that record a PushException on the task's exception field. The fields are
 * unsynchronized state written by initialize and read by every later call.
 */
package jp.co.weltalin.pushpf;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

import jp.co.weltalin.pushpf.registration.RegistrationManager;
import jp.co.weltalin.pushpf.subscription.SubscriptionClient;
import jp.co.weltalin.pushpf.util.DeviceUtil;
import jp.co.weltalin.pushpf.util.ErrorAsyncTask;
import jp.co.weltalin.pushpf.util.ErrorCallback;
import jp.co.weltalin.pushpf.util.Logger;
import jp.co.weltalin.pushpf.util.PushException;
import jp.co.weltalin.pushpf.util.ResultAsyncTask;
import jp.co.weltalin.pushpf.util.ResultCallback;

/**
 * PUSHに係るAPIを提供するクラス
 */
public final class PushManager {

    private static final String TAG = "b";

    private static final PushManager INSTANCE = new PushManager();

    private PushConfig config;

    private SubscriptionClient topicManager;

    private Context context;

    private RegistrationManager pushRegister;

    /**
     * コンストラクタ。
     */
    private PushManager() {
        config = null;
        topicManager = null;
        context = null;
        pushRegister = null;
    }

    /**
     * Push管理クラスのインスタンスを取得する
     * @return Push管理クラスのインスタンス
     */
    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     *  ログレベル設定切り替え
     * @param logLevel ログレベル
     */
    private void setLogLevel(PushConfig.LogLevel logLevel) {
        // Maps the SDK's level onto Logger's constants; WARNING is the one name that differs
        // (Logger.WARN). The default branch only logs, and only after the level is set to INFO, so
        // its message is visible only at VERBOSE.
        switch (logLevel) {
            case VERBOSE:
                Logger.setLevel(Logger.VERBOSE);
                break;
            case DEBUG:
                Logger.setLevel(Logger.DEBUG);
                break;
            case INFO:
                Logger.setLevel(Logger.INFO);
                break;
            case WARNING:
                Logger.setLevel(Logger.WARN);
                break;
            case ERROR:
                Logger.setLevel(Logger.ERROR);
                break;
            default:
                Logger.setLevel(Logger.INFO);
                Logger.verbose(TAG, "Set default LogLevel INFO");
                break;
        }
        // Logging is switched on or off according to DeviceUtil.isDebuggable, so this must run
        // after initialize has stored the context; the level set above applies only while enabled.
        boolean isDebuggable = DeviceUtil.isDebuggable(context);
        Logger.setEnabled(isDebuggable);
        Logger.debug(TAG, "setLogLevel start. level=" + logLevel);
    }

    /**
     * PushSDKが初期化済みか否か
     * @return 初期化済みの場合true
     */
    public boolean isInitialized() {
        // pushRegister is not checked here because initialize assigns topicManager from it, so a
        // non-null topicManager implies a usable pushRegister. After a failed initialize, config
        // and context are reset to null, so this returns false even if topicManager is left over
        // from an earlier success.
        if(config == null || context == null || topicManager == null){
            Logger.error(TAG, "Need initialize before this execute.");
            return false;
        }
        return true;
    }

    /**
     * PushSDKで保持している端末のPushToken
     * @return PushToken。未初期化の場合はnull
     */
    public String getToken() {
        if(isInitialized() == false){
            return null;
        }
        return pushRegister.getConsumerUri();
    }

    /**
     * 端末に設定されている全トピックを取得する
     */
    public void getTopics(final ResultCallback<Map<String, Boolean>> callback) {
        // When not initialized, the callback is never invoked, so callers get no result and no
        // error.
        if(isInitialized() == false){
            return;
        }

        ResultAsyncTask<Void, Map<String, Boolean>> task
            = new ResultAsyncTask<Void, Map<String, Boolean>>(callback) {
            @Override
            protected Map<String, Boolean> doInBackground(Void... params) {
                Map<String, Boolean> topics = null;
                try {
                    // The registration is refreshed before each topic request so the subscription
                    // call runs against current registration state.
                    pushRegister.refresh();
                    topics = topicManager.getTopicSubscriptions();
                } catch (PushException e) {
                    // On failure topics stays null and the exception is kept on the task for
                    // ResultAsyncTask to report through the callback.
                    this.exception = e;
                }
                return topics;
            }
        };
        task.execute();
    }

    /**
     * 初期化 プッシュに必要なクライアント及び設定の取得を行う
     * @param context context
     * @param config config
     * @return 初期化に成功した場合true
     */
    public boolean initialize(Context context, PushConfig config) {
        this.context = context;
        this.config = config;
        // The logging setup runs before registration so that RegistrationManager's own log output
        // already uses the configured level and enablement.
        setLogLevel(config.logLevel);

        try {
            pushRegister = new RegistrationManager(this.context, this.config);
        } catch (PushException e) {
            //初期化失敗
            this.config = null;
            this.context = null;
            Logger.error(TAG, "PushRegister fail to init.");
            return false;
        }
        topicManager = pushRegister.getSubscriptionClient();
        Logger.verbose(TAG, "PushManager initialize complete.");
        return true;
    }

    /**
     * 現在使用されているpushTokenか否か
     * @param pushToken
     * @return 未初期化の場合false
     */
    public boolean isSubscribed(String pushToken) {
        if(!isInitialized())
        {
            return false;
        }
        // The result is whatever RegistrationManager.isTokenChanged returns for the given token;
        // the check above returns false when the SDK is not initialized.
        return pushRegister.isTokenChanged(pushToken);
    }

    /**
     * 該当トピックに対してプッシュを受け取るか否かを設定する
     * @param topics
     * @param isSubscribe 受信するか否か
     * @param callback 結果を非同期で取得するコールバック
     */
    public void setTopics(Set<String> topics, boolean isSubscribe
            , final ErrorCallback callback) {
        if(isInitialized() == false){
            return;
        }
        // Empty or null sets are rejected with only a log line, and the callback is not invoked.
        if (topics == null || topics.isEmpty()) {
            Logger.error(TAG, "Topics must not be empty.");
            return;
        }
        // The set is flattened into one comma-separated string, e.g. {"news", "sports"} becomes
        // "news,sports" in the set's iteration order.
        String tagsStr = TextUtils.join(",", topics);

        ErrorAsyncTask<String, Void> task = new ErrorAsyncTask<String, Void>(callback) {
            @Override
            protected Void doInBackground(String... params) {
                try {
                    pushRegister.refresh();
                    // params[0] is the joined topic string and params[1] is the subscribe flag
                    // passed as text, matching the two arguments given to execute below.
                    topicManager.updateSubscription(params[0], Boolean.parseBoolean(params[1]));
                } catch (PushException e) {
                    this.exception = e;
                }
                return null;
            }
        };
        task.execute(tagsStr, Boolean.toString(isSubscribe));
    }

    /**
     * 該当トピックのプッシュトピック設定を削除する
     * @param topics nullの場合は全トピックを削除する
     * @param callback
     */
    public void deleteTopics(Set<String> topics, final ErrorCallback callback)
    {
        if(isInitialized() == false){
            return;
        }
        String tagsStr = null;
        // Unlike setTopics, a null set is allowed: tagsStr stays null and is passed on as
        // params[0], the case the log message describes as deleting every topic. An empty set is
        // still rejected.
        if (topics == null) {
            Logger.verbose(TAG, "Topics is null, topics will all delete.");
        } else {
            if (topics.isEmpty()) {
                Logger.error(TAG, "Topics must not be empty.");
                return;
            }
            tagsStr = TextUtils.join(",", topics);
        }

        ErrorAsyncTask<String, Void> task = new ErrorAsyncTask<String, Void>(callback) {
            @Override
            protected Void doInBackground(String... params) {
                try {
                    pushRegister.refresh();
                    topicManager.unsubscribe(params[0]);
                } catch (PushException e) {
                    this.exception = e;
                }
                return null;
            }
        };
        task.execute(tagsStr);
    }

    /**
     * Sends a new push token (consumer URI) to the platform in place of the stored one.
     *
     * @param consumerUri the new token
     * @param callback 結果を非同期で取得するコールバック
     */
    public void updateToken(final String consumerUri, final ErrorCallback callback) {
        if(isInitialized() == false){
            return;
        }

        // This task does not refresh the registration first and uses the captured consumerUri
        // rather than task parameters, which is why execute takes no arguments.
        ErrorAsyncTask<String, Void> task = new ErrorAsyncTask<String, Void>(callback) {
            @Override
            protected Void doInBackground(String... params) {
                try {
                    pushRegister.updateConsumerUri(consumerUri);
                } catch (PushException e) {
                    this.exception = e;
                }
                return null;
            }
        };
        task.execute();
    }

}
