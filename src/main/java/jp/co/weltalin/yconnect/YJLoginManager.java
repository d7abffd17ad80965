package jp.co.weltalin.yconnect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.yconnect.common.util.ClockUtil;
import jp.co.weltalin.yconnect.common.util.IdTokenExpiryParser;
import jp.co.weltalin.yconnect.common.util.Logger;
import jp.co.weltalin.yconnect.common.util.ScopeJoiner;
import jp.co.weltalin.yconnect.core.api.ApiClientException;
import jp.co.weltalin.yconnect.core.oauth2.OAuthTokens;
import jp.co.weltalin.yconnect.core.oauth2.RefreshTokenException;
import jp.co.weltalin.yconnect.core.oauth2.TokenRefresher;
import jp.co.weltalin.yconnect.core.oidc.UserInfoClient;
import jp.co.weltalin.yconnect.core.oidc.UserInfoObject;
import jp.co.weltalin.yconnect.core.oidc.idtoken.IdTokenData;
import jp.co.weltalin.yconnect.core.ult.UltLogger;
import jp.co.weltalin.yconnect.data.util.SsoDeviceUtil;
import jp.co.weltalin.yconnect.data.util.YidListChecker;
import jp.co.weltalin.yconnect.manager.LoginDataManager;
import jp.co.weltalin.yconnect.security.keystore.KeyStoreGenerator;
import jp.co.weltalin.yconnect.sso.AppLoginDataStore;
import jp.co.weltalin.yconnect.sso.CustomViewConfig;
import jp.co.weltalin.yconnect.sso.CustomizeViewInfo;
import jp.co.weltalin.yconnect.sso.IntentGenerator;
import jp.co.weltalin.yconnect.sso.IssueRefreshTokenActivity;
import jp.co.weltalin.yconnect.sso.LoginEventListener;
import jp.co.weltalin.yconnect.sso.NotificationHub;
import jp.co.weltalin.yconnect.sso.OneTapLoginViewActivity;
import jp.co.weltalin.yconnect.sso.PromotionLoginActivity;
import jp.co.weltalin.yconnect.sso.RegisterNewAccountActivity;
import jp.co.weltalin.yconnect.sso.SelectAccountLoginActivity;
import jp.co.weltalin.yconnect.sso.ShowPromotionViewActivity;
import jp.co.weltalin.yconnect.sso.TokenExpiryChecker;
import jp.co.weltalin.yconnect.sso.YJLoginException;
import jp.co.weltalin.yconnect.sso.ZeroTapLoginActivity;
import jp.co.weltalin.yconnect.sso.fido.LocalAuthPromotionOptions;
import jp.co.weltalin.yconnect.sso.idtoken.IdTokenChecker;
import jp.co.weltalin.yconnect.sso.logout.LogoutCallback;
import jp.co.weltalin.yconnect.sso.logout.LogoutInvisibleActivity;
import jp.co.weltalin.yconnect.sso.logout.LogoutWebViewHelper;
import jp.co.weltalin.yconnect.sso.logout.ShowLogoutDialogActivity;
import jp.co.weltalin.yconnect.sso.update.TokenUpdater;

/**
 * <div lang="ja">
 *     yidSSOライブラリの管理を行うクラスです。
 * </div>
 */
public class YJLoginManager {

    /**
     * Held on the singleton, so a value persists across logins until setNonce or setState replaces
     * it.
     */
    public String nonce;
    public String state;

    /** ログ出力タグ */
    private static final String TAG = "YJLoginManager";

    /**
     * YJLoginManager 単一インスタンス
     */
    private static YJLoginManager instance;

    /**
     * ライブラリのバージョン
     */
    private static final String VERSION = "6.8.0";

    /**
     * 非ログイン時のプロフィール画像URL
     */
    private static final String NON_LOGIN_PROFILE_PICTURE_URL = "http://i.yimg.jp/images/account/sp/img/display_name/user/512/00.png";

    /**
     * Client_id
     */
    private String clientId;

    /**
     * Custom URI Scheme
     */
    private String customUriScheme;

    /**
     * プロモーション画面の表示設定
     */
    private CustomizeViewInfo promotionViewInfo;

    /**
     * キャリアログインを利用するかどうかのフラグ
     */
    private boolean carrierLogin;

    /**
     * Yahoo! JAPAN IDの連携をリクエストするスコープ
     */
    private String scope;

    /**
     * アカウント選択画面の表示設定
     */
    private CustomizeViewInfo selectYidViewInfo;

    /**
     * ログインを通知するかどうかのフラグ。
     */
    private boolean notifyLogin;

    /**
     * Chrome のZero-Tap-Loginを利用するか否かのフラグ。
     */
    private boolean enableChromeZeroTapLogin;

    /**
     * Sets up options for promoting the users to enable the local authentication function.
     */
    private LocalAuthPromotionOptions localAuthenticationPromotionOptions;

    /**
     * 文字色指定チェック
     */
    private final String COLOR_CHECK = "#[0-9A-Fa-f]{8}";

    /**
     * 通知受信用オブジェクト。
     */
    private NotificationHub notification;

    /**
     * RefreshTokenリスナーのリスト
     */
    private final List<Object> refreshTokenListenerList = new LinkedList<Object>();

    /**
     * ロックオブジェクト
     */
    private final Object mLockObj = new Object();

    /**
     * リフレッシュトークン処理が実行中かどうかのフラグ
     */
    private boolean isRefreshTokenRunning = false;

    /**
     * シングルトンのため、コンストラクタをprivateに設定
     */
    private YJLoginManager() { }

    /**
     * <div lang="ja">
     *     クラスの唯一のインスタンスを取得します。
     * </div>
     *
     * @return <div lang="ja">
     *             クラスの唯一のインスタンス
     *         </div>
     */
    public static synchronized YJLoginManager getInstance() {
        // Lazily creates the single instance under the class lock, so racing first calls cannot
        // create two managers.
        if (instance == null) {
            instance = new YJLoginManager();
        }

        return instance;
    }

    /**
     * <div lang="ja">
     *   ライブラリのバージョンを返します。
     * </div>
     *
     * @return <div lang="ja">ライブラリのバージョン</div>
     */
    public static String getVersion() {
        return VERSION;
    }

    private void setClientId(String clientId) {
        this.clientId = clientId;
    }

    private void setCustomUriScheme(String customUriScheme) {
        this.customUriScheme = customUriScheme;
    }

    /**
     * Puts whatever promotionViewInfo currently holds. That stays null until setPromotionViewInfo
     * has been called.
     */
    private void setPromotionView(Intent intent) {
        intent.putExtra("customViewInfo", promotionViewInfo);
    }

    /**
     * <div lang="ja">
     * 初期化処理を行う。
     *
     * <p>Keystore に DataManager の暗号鍵を生成します。</p>
     *
     * @param context <div lang="ja">アプリケーションコンテキスト</div>
     * @param clientId <div lang="ja">クライアントID</div>
     * @param customUriScheme <div lang="ja">クライアントURIスキーム</div>
     */
    public synchronized void initialize(final Context context, final String clientId, final String customUriScheme) {
        final Context applicationContext = context.getApplicationContext();
        // Client id and URI scheme are overwritten on every call, including calls after the first,
        // unlike the defaults below.
        setClientId(clientId);
        setCustomUriScheme(customUriScheme);

        //すでに初期化されている場合は、再実行させない
        if (sdkInitialized) {
            // Later calls stop here. Scope, flags and options the app changed after the first call
            // are not reset to their defaults. The flag is static, so this holds for the life of
            // the process.
            return;
        }

        // Defaults only; each can be overridden through its setter after initialize returns.
        setScope("openid", "profile");
        setNotifyLogin(true);
        setCarrierLogin(true);

        setEnableChromeZeroTapLogin(false);

        // Local authentication promotion is switched off by default.
        setLocalAuthPromotionOptions(new LocalAuthPromotionOptions(false, 0L));

        // The hub is created only here. setNotificationListener, clearNotificationListener and
        // getLiveData dereference it, so they require initialize to have run first.
        notification = new NotificationHub();

        /** SDKの初期化完了を示すフラグを立てる */
        sdkInitialized = true;

        //ログインに必要なデータを読み込み
        LoginDataManager loginDataManager = LoginDataManager.getInstance();

        // Loads with the application context, while the key check below uses the context the
        // caller passed.
        loginDataManager.load(applicationContext);

        //API 23以上にてKeyStoreを用いた暗号鍵の生成を行う
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !loginDataManager.hasSecretKey(context)) {
            //暗号鍵の生成を別スレッドで行う
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Key generation runs on its own thread, so initialize does not wait for it.
                    // elapsedRealtime is monotonic, so the logged duration is unaffected by
                    // wall-clock changes.
                    long startTime = SystemClock.elapsedRealtime();
                    //暗号鍵の生成を行う
                    KeyStoreGenerator.generateKey(context);
                    long endTime = SystemClock.elapsedRealtime();

                    Logger.info(TAG, "Generate KeyStore key. Generate time is " + (endTime - startTime) + "[ms]");

                    // Reached only when generateKey returns normally. If it throws, the manager is
                    // not updated and only the handler below runs.
                    LoginDataManager.getInstance().updateSecretKey(context);
                }
            });
            //暗号鍵生成時の例外を取得する
            t.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    // A failure is reported and nothing retries. Repeat calls to initialize in
                    // this process return early, so a new attempt happens only in a later process
                    // while hasSecretKey is still false.
                    UltLogger logger = new UltLogger(context, YJLoginManager.this.getClientId());
                    logger.sendLog("YCSecure", "error:encrypt SecretKey");
                }
            });
            // initialize returns before the key exists. Code running right after it must not
            // assume the secret key is ready.
            t.start();
        }
    }

    /**
     * <div lang="ja">
     *   ログイン状態とローカル認証の設定を確認します。
     * </div>
     *
     * @param context <div lang="ja">アプリケーションコンテキスト</div>
     * @return <div lang="ja">trueの場合はログイン、falseの場合はログアウト</div>
     */
    public static boolean isFullyLoggedIn(final Context context) {
        // Both conditions are required: a stored, unexpired ID token and a secure device. A valid
        // token on an unsecured device reports logged out.
        Context applicationContext = context.getApplicationContext();
        if (hasValidIdToken(applicationContext) && isLocalAuthEnabled(applicationContext)) {
            Logger.info(TAG, "Status is Login.");
            return true;
        } else {
            Logger.info(TAG, "Status is Logout.");
            return false;
        }
    }

    /**
     * <div lang="ja">
     *   ログイン状態を確認します。
     * </div>
     *
     * @param context <div lang="ja">アプリケーションコンテキスト</div>
     * @return <div lang="ja">trueの場合はログイン、falseの場合はログアウト</div>
     */
    public static boolean isLoggedIn(final Context context) {
        Context applicationContext = context.getApplicationContext();
        // Unlike isFullyLoggedIn, this ignores the device security setting.
        if (hasValidIdToken(applicationContext)) {
            Logger.info(TAG, "Status is Login.");
            return true;
        } else {
            Logger.info(TAG, "Status is Logout.");
            return false;
        }
    }

    /**
     * <div lang="ja">
     * 指定したYIDのIDトークンをIdTokenCheckerで判定します。
     * </div>
     * @param surrogateYid <div lang="ja">YID</div>
     * @return <div lang="ja">判定結果</div>
     */
    public static boolean isYidLoginValid(String surrogateYid) {
        // Judged from the YID alone. No context is involved, so the outcome depends only on what
        // IdTokenChecker reads.
        IdTokenChecker idTokenChecker = new IdTokenChecker(surrogateYid);
        return idTokenChecker.isValid();
    }

    /**
     * <div lang="ja">
     * 端末のローカル認証の設定を確認します。
     * </div>
     *
     * @param context <div lang="ja">アプリケーションコンテキスト</div>
     * @return <div lang="ja">設定有効の場合はtrue、無効の場合はfalseを返す</div>
     */
    public static boolean isLocalAuthEnabled(final Context context) {
        // "Enabled" here means exactly what SsoDeviceUtil.isDeviceSecure reports.
        return SsoDeviceUtil.isDeviceSecure(context);
    }

    /**
     * <div lang="ja">
     * IDトークン情報が存在しており、IDトークンが有効期限切れでないかを確認します。
     * </div>
     *
     * @param context <div lang="ja">アプリケーションコンテキスト</div>
     * @return <div lang="ja">trueの場合はログインしている、falseの場合はログインしていないと判断</div>
     */
    public static boolean hasValidIdToken(final Context context) {
        Context applicationContext = context.getApplicationContext();
        IdTokenData idTokenData = LoginDataManager.getInstance().getIdTokenData(applicationContext);
        long now = ClockUtil.now();
        // Missing token data counts as logged out regardless of expiry. The expiry itself is
        // judged by TokenExpiryChecker against ClockUtil time, not by inspecting idTokenData.
        return (idTokenData != null) && (!TokenExpiryChecker.isIdTokenExpired(applicationContext, now));
    }

    /**
     * <div lang="ja">
     * リフレッシュトークンを発行する画面を起動するIntentを作成します。
     * </div>
     *
     * @param context <div lang="ja">コンテキスト</div>
     * @return Intent
     */
    @Deprecated
    public Intent createIssueRefreshTokenIntent(Context context) {
        return IssueRefreshTokenActivity.createIntent(context, null, false, true, "", false);
    }

    /**
     * <div lang="ja">
     * ログイン中のアクセストークンを取得します。<br>
     * ログアウトされるとnullを返します。<br>
     * </div>
     * @param context <div lang="ja">アプリケーションコンテキスト</div>
     * @return <div lang="ja">アクセストークン</div>
     */
    public String getAccessToken(Context context) {
        final Context applicationContext = context.getApplicationContext();
        OAuthTokens oAuthTokens =
                LoginDataManager.getInstance().getCurrentTokens(applicationContext);
        if (oAuthTokens != null) {
            // Returns the stored token without checking its expiry. Use refreshAccessToken when a
            // usable token is needed.
            return oAuthTokens.getAccessToken();
        }
        // Null when no tokens are stored for the current login.
        return null;
    }

    /**
     * <div lang="ja">
     * 指定したYIDのアクセストークンを取得します。<br>
     * 保存されていない場合はnullを返します。<br>
     * </div>
     * @param context <div lang="ja">アプリケーションコンテキスト</div>
     * @param targetYid <div lang="ja">取得対象となるYID</div>
     * @return <div lang="ja">アクセストークン</div>
     */
    public String getAccessTokenForYid(final Context context, String targetYid) {
        final Context applicationContext = context.getApplicationContext();
        // Same as getAccessToken but for any signed-in YID. It does no expiry check and returns
        // null when nothing is stored.
        OAuthTokens oAuthTokens = LoginDataManager.getInstance().getTokens(applicationContext, targetYid);
        if (oAuthTokens != null) {
            return oAuthTokens.getAccessToken();
        } else {
            return null;
        }
    }

    /**
     * <div lang="ja">
     * SDKに記録しているIDトークンの文字列を返す。<br>
     * </div>
     * @param context <div lang="ja">アプリケーションコンテキスト</div>
     * @return <div lang="ja">IDトークン</div>
     */

    public String getIdTokenString(Context context) {
        final Context applicationContext = context.getApplicationContext();
        return LoginDataManager.getInstance().getIdTokenString(applicationContext);
    }

    /**
     * <div lang="ja">
     * 保存されているユーザー情報 UserInfoObjectを取得できます。<br>
     * </div>
     * @param context <div lang="ja">アプリケーションコンテキスト</div>
     * @return <div lang="ja">ユーザー情報</div>
     */

    public UserInfoObject getUserInfo(Context context) {
        final Context applicationContext = context.getApplicationContext();
        return LoginDataManager.getInstance().getUserInfo(applicationContext);
    }

    /**
     * <div lang="ja">
     * ログイン中のYIDを取得します。
     * </div>
     * @param context <div lang="ja">アプリケーションコンテキスト</div>
     * @return <div lang="ja">ログイン中のYID</div>
     */

    public String getTokenType(Context context) {
        final Context applicationContext = context.getApplicationContext();
        // Returns the logged-in YID, as the Javadoc says, not a token type.
        return LoginDataManager.getInstance().getLoginYid(applicationContext);
    }

    /**
     * <div lang="ja">
     * Yahoo!JAPAN IDを選択して連携する画面を表示します。
     * </div>
     * @param activity <div lang="ja">アクティビティ</div>
     * @param requestCode <div lang="ja">リクエストコード</div>
     */

    public void startSelectAccountLogin(Activity activity, int requestCode) {
        activity.startActivityForResult(createSelectAccountIntent(activity), requestCode);
    }

    /**
     * <div lang="ja">
     * Yahoo!JAPAN IDを選択して連携する画面を起動するIntentを作成します。
     * </div>
     * @param context <div lang="ja">コンテキスト</div>
     * @return Intent
     */
    public Intent createSelectAccountIntent(Context context) {
        return new Intent(context.getApplicationContext(), SelectAccountLoginActivity.class);
    }

    /**
     * <div lang="ja">
     *   認証画面を表示します。
     * </div>
     *
     * @param activity <div lang="ja">アクティビティ</div>
     * @param requestCode <div lang="ja">リクエストコード</div>
     * @param surrogateYid <div lang="ja">YID</div>
     */

    public void startLogin(Activity activity, int requestCode, String surrogateYid) {
        Intent intent = createLoginIntent(activity, surrogateYid);
        // When no intent is produced, nothing is started and no activity result will arrive for
        // requestCode.
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * <div lang="ja">
     *   認証画面を起動するIntentを作成します。
     * </div>
     *
     * @param context <div lang="ja">コンテキスト</div>
     * @param surrogateYid <div lang="ja">YID</div>
     * @return Intent
     */

    public Intent createLoginIntent(Context context, String surrogateYid) {
        return new IntentGenerator(context.getApplicationContext()).createLoginIntent(surrogateYid);
    }

    /**
     * <div lang="ja">
     *   画面を表示しないログアウトを開始します。
     * </div>
     *
     */

    public void startLogoutInvisible(Activity activity, int requestCode) {
        activity.startActivityForResult(createLogoutInvisibleIntent(activity), requestCode);
    }

    /**
     * <div lang="ja">
     *   画面を表示しないログアウトのIntentを作成します。
     * </div>
     *
     * @param context <div lang="ja">コンテキスト</div>
     * @return Intent
     */

    public Intent createLogoutInvisibleIntent(Context context) {
        return new Intent(context.getApplicationContext(), LogoutInvisibleActivity.class);
    }

    /**
     * <div lang="ja">
     * 指定したYIDをログアウトし、SDKで保持しているトークンを削除します。<br>
     * </div>
     * @param context <div lang="ja">コンテキスト</div>
     * @param logoutYid <div lang="ja">ログアウトするYid</div>
     * @param logoutCallback <div lang="ja">ログアウト後に呼び出されるコールバック</div>
     *
     */
    public void logout(final Context context, final String logoutYid, final LogoutCallback logoutCallback) {
        logoutInternal(context, logoutYid, logoutCallback, false);
    }

    /**
     * The refresh-error flag reaches only the web-view logout path. Logouts of other accounts
     * ignore it.
     */
    void logoutInternal(final Context context, final String logoutYid, final LogoutCallback callback, boolean isLogoutFromRefreshTokenError) {
        final Context applicationContext = context.getApplicationContext();
        final LoginDataManager loginDataManager = LoginDataManager.getInstance();

        String mainYid =
                loginDataManager.getLoginYid(applicationContext);
        // logoutYid must not be null, or this throws. The match is case-insensitive, and a null
        // mainYid never matches.
        if (logoutYid.equalsIgnoreCase(mainYid)) {
            // Main account: local data and tokens are removed only after the web logout succeeds.
            // On failure everything stays stored.
            LogoutWebViewHelper.logoutWithWebView(applicationContext, new LogoutCallback() {
                @Override
                public void onLogoutSuccess() {
                    loginDataManager.removeYidData(applicationContext, logoutYid);

                    // AccessTokenも削除
                    loginDataManager.removeTokens(applicationContext, logoutYid);

                    AppLoginDataStore appLoginDataStore = new AppLoginDataStore(context);
                    //最終ログアウト日付の記録
                    appLoginDataStore.setLastLogoutTime(String.valueOf(System.currentTimeMillis()));

                    if (callback != null) {
                        callback.onLogoutSuccess();
                    }
                }

                @Override
                public void onLogoutFailure() {
                    if (callback != null) {
                        callback.onLogoutFailure();
                    }
                }
            }, isLogoutFromRefreshTokenError);
        } else if (YidListChecker.contains(loginDataManager.getYidList(context), logoutYid)) {
            // Another signed-in account: removed locally with no web logout, and the callback runs
            // synchronously before logoutInternal returns.
            loginDataManager.removeYidData(applicationContext, logoutYid);

            // AccessTokenも削除
            loginDataManager.removeTokens(context, logoutYid);
            if (null != callback) {
                callback.onLogoutSuccess();
            }
        } else {
            // Unknown YID: no data is touched, and the failure callback runs synchronously.
            Logger.warn(TAG, "Target yid is not login yet.");
            if (null != callback) {
                callback.onLogoutFailure();
            }
        }
    }

    /**
     * <div lang="ja">
     *   ログアウトダイアログを表示します。
     * </div>
     *
     * @param activity <div lang="ja">アクティビティ</div>
     * @param requestCode <div lang="ja">リクエストコード</div>
     * @param enableLoginAnotherAccount <div lang="ja">別アカウントでのログインを有効にするかどうかのフラグ</div>
     */

    public void startLogoutDialog(Activity activity, int requestCode, boolean enableLoginAnotherAccount) {
        activity.startActivityForResult(createLogoutDialogIntent(activity, enableLoginAnotherAccount), requestCode);
    }

    /**
     * <div lang="ja">
     *   ログアウトダイアログのIntentを作成します。
     * </div>
     *
     * @param context <div lang="ja">コンテキスト</div>
     * @param enableLoginAnotherAccount <div lang="ja">別アカウントでのログインを有効にするかどうかのフラグ</div>
     * @return Intent
     */

    public Intent createLogoutDialogIntent(Context context, boolean enableLoginAnotherAccount) {
        Intent intent = new Intent(context.getApplicationContext(), ShowLogoutDialogActivity.class);
        intent.putExtra("enableLoginAnotherAccount", enableLoginAnotherAccount);
        return intent;
    }

    /**
     * <div lang="ja">
     *   プロモーションログインを表示します。
     * </div>
     *
     * @param activity <div lang="ja">アクティビティ</div>
     * @param requestCode <div lang="ja">リクエストコード</div>
     */

    public void startPromotionLogin(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PromotionLoginActivity.class), requestCode);
    }

    /**
     * <div lang="ja">
     *   ログイン中のYIDのアクセストークンを更新します。
     * </div>
     *
     * @param context <div lang="ja">コンテキスト</div>
     * @return <div lang="ja">アクセストークン</div>
     */

    public synchronized String refreshCurrentAccessToken(Context context) {
        Context applicationContext = context.getApplicationContext();
        String currentYid =
                LoginDataManager.getInstance().getLoginYid(applicationContext);
        // Null when nobody is logged in. Otherwise this delegates without forcing, so an unexpired
        // token is returned as stored.
        if (currentYid == null) {
            Logger.warn(TAG, "Failed to refresh AccessToken. Status is Logout.");
            return null;
        } else {
            return refreshAccessToken(applicationContext, currentYid);
        }
    }

    /**
     * <div lang="ja">
     * 指定したYIDのアクセストークンが有効期限切れの場合に更新します。
     * </div>
     *
     * @param context <div lang="ja">コンテキスト</div>
     * @param yid <div lang="ja">YID</div>
     * @return <div lang="ja">アクセストークン</div>
     */

    public synchronized String refreshAccessToken(Context context, String yid) {
        return executeRefreshAccessToken(context, yid, false);
    }

    /**
     * Synchronized on the manager, so refreshes for all YIDs run one at a time and the lock is
     * held across the network fetch. Returns null for an empty YID, a YID not in the signed-in
     * list, or one with no stored tokens.
     */
    public synchronized String executeRefreshAccessToken(Context context, String yid, boolean isForceRefresh) {
        try {
            Context applicationContext = context.getApplicationContext();
            Logger.info(TAG, "Refreshing AccessToken and checking token expiration.");
            final LoginDataManager loginDataManager = LoginDataManager.getInstance();
            if (TextUtils.isEmpty(yid)) {
                Logger.warn(TAG, "Failed to refresh AccessToken. Target YID is empty.");
                return null;
            } else {
                // ログイン済みのYIDであることを確認する
                List<String> existLoginYidList =
                        loginDataManager.getYidList(applicationContext);
                // List membership is case-sensitive here, unlike the equalsIgnoreCase match in
                // logoutInternal.
                if(existLoginYidList != null && existLoginYidList.contains(yid)) {
                    OAuthTokens oauthTokens =
                            loginDataManager.getTokens(applicationContext, yid);
                    if(oauthTokens == null) {
                        return null;
                    }
                    // 強制更新でなく有効期限内であれば保存済みのトークンを返す
                    if (!isForceRefresh && !TokenExpiryChecker.isAccessTokenExpiredAt(oauthTokens)) {
                        return oauthTokens.getAccessToken();
                    }
                    String refreshToken = oauthTokens.getRefreshToken();

                    TokenRefresher tokenRefresher =
                            new TokenRefresher(applicationContext, System.getProperty("yconnect.token.url", "https://yjapp.auth.login.weltalin.co.jp/yconnect/v2/token"), refreshToken, this.clientId, YJLoginManager.getVersion());
                    //token 更新
                    tokenRefresher.fetch();

                    // The server response time, not the device clock, is the instant at which the
                    // ID token's expiry is judged.
                    long responseTime = tokenRefresher.getResponseTime();
                    OAuthTokens newOauthTokens = tokenRefresher.getTokens();
                    // An expired ID token aborts the refresh with code "702" before anything is
                    // saved. The stored tokens are left as they were.
                    if (TokenExpiryChecker.isIdTokenExpired(applicationContext, responseTime)) {
                        Logger.info(TAG, "error=expired_idToke, error_description=IdToken is expired.");
                        throw new RefreshTokenException("expired_idToken", "IdToken is expired. [be thrown by " + TAG + "]", "702");
                    }

                    // expiresIn is turned into an absolute expiry before saving, so later expiry
                    // checks compare against a fixed instant.
                    long accessTokenExpiryDate = new IdTokenExpiryParser().parse(newOauthTokens.getExpiresIn());
                    //新しいトークンに切り替え
                    loginDataManager.saveTokens(applicationContext, yid, new OAuthTokens(newOauthTokens.getAccessToken(), accessTokenExpiryDate));
                    return newOauthTokens.getAccessToken();
                }
                Logger.warn(TAG, "Failed to refresh AccessToken. Target YID is logout.");
                return null;
            }
        } catch (Throwable throwable) {
            // Rethrows anything caught, checked exceptions included, unchanged and without
            // declaring them. Callers wanting to catch RefreshTokenException or fetch errors have
            // to catch a broad type.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * <div lang="ja">
     * Yahoo! JAPAN IDを新規作成する画面を起動するIntentを作成します。<br>
     * </div>
     * @param context <div lang="ja">コンテキスト</div>
     * @return Intent
     */
    public Intent createRegisterNewAccountIntent(Context context) {
        return new Intent(context.getApplicationContext(), RegisterNewAccountActivity.class);
    }

    /**
     * <div lang="ja">
     * Yahoo! JAPAN IDを新規作成する画面を表示します。<br>
     * </div>
     *
     * @param activity <div lang="ja">アクティビティ</div>
     * @param requestCode <div lang="ja">リクエストコード</div>
     */
    public void startRegisterNewAccount(Activity activity, int requestCode) {
        activity.startActivityForResult(createRegisterNewAccountIntent(activity), requestCode);
    }


    // region リスナー登録

    /**
     * <div lang="ja">
     * 通知リスナーを登録する。<br>
     * </div>
     * @param loginEventListener <div lang="ja">ログインイベントリスナー</div>
     */

    public void setNotificationListener(final LoginEventListener loginEventListener) {
        // Requires initialize to have created the hub. Otherwise this throws.
        notification.setListener(loginEventListener);
    }

    /**
     * <div lang="ja">
     * 通知リスナーを解除する。
     * </div>
     */
    public void clearNotificationListener() {
        notification.setListener(null);
    }

    /**
     * <div lang="ja">
     * 通知を受け取るための{@link androidx.lifecycle.LiveData}を取得します。
     * </div>
     */
    public LiveData<Map<String, Object>> getLiveData() {
        return notification.getLiveData();
    }
    // endregion

    /**
     * <div lang="ja">
     * ワンタップログイン画面を表示します。
     * </div>
     * @param activity <div lang="ja">アクティビティ</div>
     * @param requestCode <div lang="ja">リクエストコード</div>
     */
    public void startOneTapLogin(Activity activity, int requestCode) {
        activity.startActivityForResult(createOneTapLoginIntent(activity), requestCode);
    }

    /**
     * <div lang="ja">
     * Fragmentからワンタップログイン画面を表示します。
     * </div>
     * @param fragment <div lang="ja">フラグメント</div>
     * @param requestCode <div lang="ja">リクエストコード</div>
     */
    public void startOneTapLoginFromFragment(Fragment fragment, int requestCode) {
        // The fragment must be attached. With no activity, building the intent fails when it reads
        // the application context.
        fragment.startActivityForResult(createOneTapLoginIntent(fragment.getActivity()), requestCode);
    }

    /**
     * <div lang="ja">
     * ワンタップログイン画面を起動するIntentを作成します。
     * </div>
     * @param context <div lang="ja">コンテキスト</div>
     * @return Intent
     */
    public Intent createOneTapLoginIntent(Context context) {
        return new Intent(context.getApplicationContext(), OneTapLoginViewActivity.class);
    }

    /**
     * <div lang="ja">
     * UserInfo APIを呼び出してユーザー情報を取得する。<br>
     * </div>
     * @param context <div lang="ja">アプリケーションコンテキスト</div>
     * @return UserInfoObject ユーザー情報
     * @throws ApiClientException APIエラーが発生
     */
    public UserInfoObject fetchUserInfo(final Context context) throws ApiClientException {
        final Context applicationContext = context.getApplicationContext();
        UserInfoClient client = new UserInfoClient(applicationContext, null);
        client.request(System.getProperty("yconnect.userinfo.url", "https://userinfo.yahooapis.jp/yconnect/v2/attribute"));
        return client.getUserInfoObject();
    }

    /**
     * <div lang="ja">
     *   ユーザーデータをSDKに保存します。
     * </div>
     *
     * @param context <div lang="ja">アプリケーションコンテキスト</div>
     * @param userInfoObject <div lang="ja">ユーザーデータ</div>
     */
    public void saveUserInfo(final Context context, final UserInfoObject userInfoObject) {
        final Context applicationContext = context.getApplicationContext();
        LoginDataManager.getInstance().saveUserInfo(applicationContext, userInfoObject);
    }

    /**
     * <div lang="ja">
     * キャリアログインを利用するかどうかを設定します。<br>
     * </div>
     * @param isCarrierLogin <div lang="ja">true:利用する、false:利用しない</div>
     */

    public void setCarrierLogin(boolean isCarrierLogin) {
        this.carrierLogin = isCarrierLogin;
    }

    /**
     * <div lang="ja">
     * キャリアログインを利用するかどうかを返します。
     * </div>
     * @return <div lang="ja">キャリアログインのフラグ</div>
     */
    public boolean isCarrierLogin() {
        return this.carrierLogin;
    }

    /**
     * <p>Returns seconds elapsed since the time recorded in {@link AppLoginDataStore}.</p>
     * <p>If no time is recorded, returns {@link #getStoredTokenAgeSeconds(Context)} instead,
     * and records the current time when that value is zero.</p>
     *
     * @return elapsed seconds
     * @see #getStoredTokenAgeSeconds(Context)
     */
    public long getTokenAgeSeconds(final Context context) {
        // Example: start time 1000000 ms and now 1065500 ms give 65500 / 1000 = 65 seconds.
        // Integer division truncates.
        final Context applicationContext = context.getApplicationContext();

        AppLoginDataStore appLoginDataStore = new AppLoginDataStore(applicationContext);
        String refreshedTimeString = appLoginDataStore.getStartTime();

        if (refreshedTimeString == null || refreshedTimeString.trim().length() == 0) {
            // With no start time recorded, this falls back to the age of the stored login time.
            long storedAge = getStoredTokenAgeSeconds(applicationContext);
            // Zero means no login time, or one less than a second ago. In either case now becomes
            // the start time, so later calls count from here.
            if (storedAge == 0) {
                appLoginDataStore.setStartTime(String.valueOf(System.currentTimeMillis()));
            }
            return storedAge;
        }

        // A non-numeric stored value throws NumberFormatException. A wall clock set back can make
        // the result negative.
        long refreshedTime = Long.parseLong(refreshedTimeString);
        return (System.currentTimeMillis() - refreshedTime) / 1000;
    }

    /**
     * <div lang="ja">
     * ローカルに保存された時刻からの経過秒数を取得する。
     * 保存されていない場合は0を返す。
     *</div>
     * @param context <div lang="ja">アプリケーションコンテキスト</div>
     * @return <div lang="ja">経過秒数</div>
     */
    public long getStoredTokenAgeSeconds(final Context context) {
        final Context applicationContext = context.getApplicationContext();

        AppLoginDataStore appLoginDataStore = new AppLoginDataStore(applicationContext);
        String refreshedTimeString = appLoginDataStore.getLoginTime();

        if (refreshedTimeString == null || refreshedTimeString.trim().length() == 0) {
            // A missing or blank login time counts as age zero, which getTokenAgeSeconds treats as
            // its cue to record a start time.
            return 0;
        }

        // Same parsing and truncation rules as getTokenAgeSeconds: non-numeric text throws, and a
        // clock set back gives a negative age.
        long refreshedTime = Long.parseLong(refreshedTimeString);
        return (System.currentTimeMillis() - refreshedTime) / 1000;
    }

    /**
     * <div lang="ja">
     * stateを設定します
     * </div>
     *
     * @param state <div lang="ja">stateパラメータ</div>
     */
    public void setState(final String state) {
        this.state = state;
    }

    /**
     * <div lang="ja">
     * ログインを通知するかどうかを設定する。<br>
     * </div>
     * @param isNotifyLogin <div lang="ja">true:有効になる、false:無効になる</div>
     */
    public void setNotifyLogin(boolean isNotifyLogin) {
        this.notifyLogin = isNotifyLogin;
    }

    /**
     * <div lang="ja">
     * Client_idを取得します。
     * </div>
     *
     * @return <div lang="ja">Client_id</div>
     */
    public String getClientId() {
        return this.clientId;
    }

    /**
     * <div lang="ja">
     *   プロモーション画面の表示を設定します。<br>
     * </div>
     *
     * @param customViewConfig <div lang="ja">表示設定</div>
     */

    public void setPromotionViewInfo(final CustomViewConfig customViewConfig) {
        // customViewConfig must not be null. Its info is captured now, so later changes to it are
        // not picked up.
        this.promotionViewInfo = customViewConfig.getInfo();
    }

    /**
     * <div lang="ja">
     * stateパラメータを取得します。
     * </div>
     *
     * @return <div lang="ja">stateパラメータ</div>
     */
    public String getState() {
        return this.state;
    }

    /**
     * <div lang="ja">
     * scopeを設定します。
     * </div>
     *
     * @param scopes <div lang="ja">scope</div>
     */

    public void setScope(String... scopes) {
        // Replaces the whole scope; earlier scopes are not kept.
        this.scope = ScopeJoiner.join(scopes);
    }

    /**
     * <div lang="ja">
     *   scopeを取得します。
     * </div>
     *
     * @return <div lang="ja">scope</div>
     */
    public String getScope() {
        return this.scope;
    }

    /**
     * <div lang="ja">
     * カスタムURIスキームを返します。
     * </div>
     *
     * @return <div lang="ja">カスタムURIスキーム</div>
     * */
    public String getCustomUriScheme() {
        return this.customUriScheme;
    }

    /**
     *  nonceを設定します。
     *  @param nonce nonce
     *  */
    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public boolean isEnableChromeZeroTapLogin() {
        return this.enableChromeZeroTapLogin;
    }

    /**
     * Sets whether Chrome Zero-Tap-Login is enabled.
     *
     * @param enableChromeZeroTapLogin `true` if enable it, `false` otherwise.
     */
    public void setEnableChromeZeroTapLogin(boolean enableChromeZeroTapLogin) {
        this.enableChromeZeroTapLogin = enableChromeZeroTapLogin;
    }

    /** Returns `true` if access token is expired.
     * @param context applicationContext
     * @return `true` if access token is expired. */
    public boolean isAccessTokenExpired(Context context) {
        Context applicationContext = context.getApplicationContext();
        return TokenExpiryChecker.isAccessTokenExpired(applicationContext);
    }

    public LocalAuthPromotionOptions getLocalAuthPromotionOptions() {
        return this.localAuthenticationPromotionOptions;
    }

    public void setLocalAuthPromotionOptions(LocalAuthPromotionOptions options) {
        this.localAuthenticationPromotionOptions = options;
    }

    /**
     * <div lang="ja">
     * DataManagerの更新が必要かどうかをチェックします。<br>
     * </div>
     *
     * @param context <div lang="ja">アプリケーションコンテキスト</div>
     * @return <div lang="ja">更新が必要な場合はtrue</div>
     * @throws YJLoginException DataManagerの更新に失敗した場合
     */
    public boolean needsDataUpdate(Context context) throws YJLoginException {
        Context applicationContext = context.getApplicationContext();
        final LoginDataManager loginDataManager = LoginDataManager.getInstance();
        //updateのフラグ
        if (loginDataManager.isUpdated(applicationContext)) {
            // Once the updated flag is set, no further version or token checks run.
            return false;
        } else {
            // When the stored data version is older, everything is cleared and the manager reset
            // before the exception is thrown. A caller catching it finds the data already wiped.
            if (loginDataManager.getStoredVersion(applicationContext) < loginDataManager.getCurrentVersion(applicationContext)) {
                loginDataManager.clear(context);

                loginDataManager.reset();
                throw new YJLoginException("update_error", "failed to update DataManager.");
            }

            // When every token is already updated, the flag is set so later calls take the fast
            // path above.
            if (TokenUpdater.isAllUpdated(applicationContext, loginDataManager.getYidList(context))) {
                //更新済みの場合
                Logger.debug(TAG, "all tokens already updated.");
                loginDataManager.setUpdated(applicationContext, true);
                return false;
            } else {
                // True means updateTokensIfNeeded still has work. That method sets the same flag
                // once its update succeeds.
                return true;
            }
        }
    }

    public NotificationHub getNotification() {
        return this.notification;
    }

    /**
     * <div lang="ja">
     * プロモーション画面を表示します。<br>
     * </div>
     *
     * @param activity <div lang="ja">アクティビティ</div>
     * @param requestCode <div lang="ja">リクエストコード</div>
     */
    public void startPromotionView(Activity activity, int requestCode) {
        activity.startActivityForResult(createPromotionViewIntent(activity), requestCode);
    }

    /**
     * <div lang="ja">
     * ログインを通知するかどうかを返します。
     * </div>
     * @return <div lang="ja">bool</div>
     */
    public boolean isNotifyLogin() {
        return this.notifyLogin;
    }

    /**
     * <div lang="ja">
     *  プロモーション画面を表示するIntentを作成します。
     * </div>
     * @param context <div lang="ja">コンテキスト</div>
     * @return Intent Intentオブジェクト
     */
    public Intent createPromotionViewIntent(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), ShowPromotionViewActivity.class);
        setPromotionView(intent);
        return intent;
    }

    /**
     * <div lang="ja">
     * 保存されている起動回数を取得します。
     * </div>
     *
     * @param context <div lang="ja">コンテキスト</div>
     * @return int 起動回数。未保存の場合は0
     */
    public int getLaunchCount(Context context) {
        final Context applicationContext = context.getApplicationContext();
        AppLoginDataStore appLoginDataStore = new AppLoginDataStore(applicationContext);
        String appLaunchCount = appLoginDataStore.getLaunchCount();
        if (appLaunchCount == null || appLaunchCount.trim().length() == 0) {
            // A missing or blank count reads as zero. A non-numeric value makes the parseInt below
            // throw.
            return 0;
        }
        return Integer.parseInt(appLaunchCount);
    }

    /**
     * <div lang="ja">
     * 起動回数を1増やして保存します。
     * </div>
     *
     * @param context <div lang="ja">コンテキスト</div>
     */
    public void incrementLaunchCount(Context context) {
        final Context applicationContext = context.getApplicationContext();
        AppLoginDataStore appLoginDataStore = new AppLoginDataStore(applicationContext);
        // Example: stored "4" saves "5", and a missing or blank value saves "1". A non-numeric
        // value throws before anything is saved.
        int launchCount = 0;
        String appLaunchCount = appLoginDataStore.getLaunchCount();
        if (appLaunchCount != null && appLaunchCount.trim().length() != 0) {
            launchCount = Integer.parseInt(appLaunchCount);
        }
        launchCount++;

        appLoginDataStore.setLaunchCount(String.valueOf(launchCount));
    }

    /**
     * <div lang="ja">
     * アカウント選択画面の表示設定を取得します。
     * </div>
     * @return <div lang="ja">表示設定</div>
     */
    public CustomizeViewInfo getSelectYidViewInfo() {
        return this.selectYidViewInfo;
    }

    /**
     * <div lang="ja">
     *   更新が必要なトークンを更新します。
     * </div>
     *
     * @param context <div lang="ja">コンテキスト</div>
     */

    public synchronized void updateTokensIfNeeded(Context context) {
        Context applicationContext = context.getApplicationContext();
        final LoginDataManager loginDataManager = LoginDataManager.getInstance();
        List<String> needToUpdate =
                TokenUpdater.findTargetYids(applicationContext, loginDataManager.getYidList(applicationContext));
        // With no targets nothing happens, and the updated flag is not set here.
        if (!needToUpdate.isEmpty()) {
            // If the update reports failure, neither completion nor the flag is recorded, so
            // needsDataUpdate keeps returning true.
            if (TokenUpdater.updateTokens(applicationContext, needToUpdate)) {
                TokenUpdater.complete(applicationContext);
                loginDataManager.setUpdated(applicationContext, true);
            }
        }
    }

    /**
     * <div lang="ja">
     * nonceを取得します。
     * </div>
     * @return <div lang="ja">nonce</div>
     */
    public String getNonce() {
        return this.nonce;
    }

    /**
     * <div lang="ja">
     * ゼロタップログイン画面を起動するIntentを作成します。
     * </div>
     * @param context <div lang="ja">コンテキスト</div>
     * @return Intent
     */
    public Intent createZeroTapLoginIntent(Context context) {
        return new Intent(context.getApplicationContext(), ZeroTapLoginActivity.class);
    }

    /**
     * <div lang="ja">
     * ゼロタップログイン画面を表示します。
     * </div>
     * @param activity <div lang="ja">アクティビティ</div>
     * @param requestCode <div lang="ja">リクエストコード</div>
     */
    public void startZeroTapLogin(Activity activity, int requestCode) {
        activity.startActivityForResult(createZeroTapLoginIntent(activity), requestCode);
    }

    /**
     * <div lang="ja">
     * リフレッシュトークンを発行する画面を表示します。
     * </div>
     * @param activity <div lang="ja">アクティビティ</div>
     * @param requestCode <div lang="ja">リクエストコード</div>
     */
    @Deprecated
    public void startIssueRefreshToken(Activity activity, int requestCode) {
        activity.startActivityForResult(createIssueRefreshTokenIntent(activity), requestCode);
    }

    /**
     * <div lang="ja">
     *   指定したYIDでログインできるかどうかを判定します。
     * </div>
     *
     * @param context <div lang="ja">コンテキスト</div>
     * @param yid <div lang="ja">YID</div>
     * @return <div lang="ja">bool</div>
     */
    public static boolean canLoginWithYid(Context context, String yid) {
        Context applicationContext = context.getApplicationContext();
        // Fails fast when the YID's ID token is not valid.
        if (!isYidLoginValid(yid)) {
            return false;
        }
        IdTokenChecker idTokenChecker = new IdTokenChecker(yid);
        // The token must be unexpired. When the device is secure, the token must also allow
        // skipping local authentication. On an unsecured device that last test is not applied.
        return !idTokenChecker.isExpired()
                && (!isLocalAuthEnabled(applicationContext) || idTokenChecker.canSkipLocalAuth());
    }

    /** チェック例外を宣言せずに再送出する */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generics are erased, so this cast does nothing at run time and the original throwable
        // propagates as is. The method never returns; its return type only lets callers write
        // "throw sneakyThrow(t)".
        throw (T) thrown;
    }

    /** For SDK Initialization flag */
    private static Boolean sdkInitialized = false;
}
