/*
 * Static wrapper around the login SDK's shared YJLoginManager instance: initialization, starting
 * login, logout and promotion screens with fixed request codes, and access-token refresh. Token
 * refresh ties several entry points together through the preference flag
 * yconnect_refresh_issue_token: a RefreshTokenException in refreshTokenInBackground sets it,
 * refreshIssueToken then shows a confirmation dialog, and the TokenRefreshTask started from that
 * dialog calls refreshToken, which clears it. A static lock keeps the two refresh methods from
 * running refreshCurrentAccessToken at the same time, and the static lastUpdateTime links
 * refreshLoginState to getUpdateStatus. initLoginManager is the only method here that calls
 * initialize on the shared instance.
 */
package jp.co.weltalin.android.ybuzzdetection.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.util.HttpTask;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.oauth2.RefreshTokenException;
import jp.co.weltalin.yconnect.common.util.Logger;
import jp.co.weltalin.yconnect.core.oidc.UserInfoObject;
import jp.co.weltalin.yconnect.sso.CustomViewConfig;
import jp.co.weltalin.yconnect.sso.YJLoginException;

/**
 * YJ Login SDKを使用してID連携を行う機能をまとめたクラスです。
 */
public class YLoginHelper {

    /** ログインのリクエストコード達 */
    private static final int[] requestCodes = {1001, 1002, 1003, 1004};

    /**
     * アクセストークンの更新処理が複数のスレッドから同時に実行されないようにするためのロックオブジェクト。
     */
    private static final Object lock = new Object();

    /** ログイン状態更新の再実行を許容する間隔(ミリ秒)*/
    private static final long refreshIntervalMillis = TimeUnit.MINUTES.toMillis(5);

    /** ログイン状態更新の最終実行日時 */
    private static long lastUpdateTime = 0;

    /**
     * 通信可能な場合にアクセストークンの更新を行う。
     * 前回の更新に失敗している場合は確認ダイアログを表示してから更新する。
     *
     * @param activity Activity
     */
    public static void refreshIssueToken(final Activity activity) {
        // Offline calls do nothing and leave the flag as it is.
        final PreferenceManager preferenceManager = new PreferenceManager(activity);
        if (!HttpTask.isNetworkConnected(activity)) {
            return;
        }
        // Without a prior failure the refresh task starts at once and checks expiry itself.
        if (!preferenceManager.getBoolean("yconnect_refresh_issue_token", false)) {
            new TokenRefreshTask(activity).execute();
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog cannot be dismissed, so its button is the only way out; pressing it runs the
        // task, which sees the flag still set and takes the refreshToken path.
        builder.setCancelable(false);
        builder.setMessage(R.string.login_refresh_required);
        builder.setPositiveButton(activity.getString(R.string.login_refresh_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new TokenRefreshTask(activity).execute();
            }
        });
        builder.create().show();
    }

    /**
     * アクセストークンの有効期限が切れているかを返す。
     *
     * @param context Context
     * @return 期限切れならtrue
     */
    public static boolean isTokenExpired(final Context context) {
        // Returns false without consulting expiry whenever YJLoginManager.isFullyLoggedIn returns false.
        if (!YJLoginManager.isFullyLoggedIn(context)) {
            return false;
        }
        return getLoginManager().isAccessTokenExpired(context);
    }

    /**
     * 保存済みのユーザ情報からIDを取得する。
     *
     * @param context Context
     * @return ユーザ情報がない場合は空文字
     */
    public static String getUserName(final Context context) {
        // Reads only stored user info and returns its nickname; nothing is fetched here, so the
        // result stays empty until fetchUserInfoIfNeeded has saved some.
        final UserInfoObject userInfo = getLoginManager().getUserInfo(context);
        if (userInfo == null) {
            return "";
        }
        final String userId = userInfo.getNickname();
        if (userId == null) {
            return "";
        }
        return userId;
    }

    /**
     * URLのクエリから指定したパラメータの値をデコードして取得する。
     *
     * @param url URL文字列
     * @param key パラメータ名
     * @return 値、存在しないかデコードできない場合はnull
     */
    public static String getQueryParam(final String url, final String key) {
        // The raw value is decoded as UTF-8, so for a query b=x%20y the key b gives x y, and a
        // plus sign also becomes a space; keys are matched undecoded.
        String value = parseQuery(url).get(key);
        if (value != null) {
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                value = null;
            }
        }
        return value;
    }

    /**
     * URLのクエリをパラメータ名と値のMapに分解する。
     */
    private static Map<String, String> parseQuery(final String url) {
        // A malformed URL yields an empty map, so getQueryParam returns null.
        final Map<String, String> params = new HashMap<>();
        final URL parsedUrl;
        try {
            parsedUrl = new URL(url);
        } catch (MalformedURLException e) {
            return params;
        }
        final String query = parsedUrl.getQuery();
        if (query != null) {
            final String[] pairs = query.split("&");
            for (String pair : pairs) {
                // Pairs without a value are dropped: c and c= both split into fewer than two
                // parts. For d=1=2 only 1 is kept, and a repeated key keeps its last value.
                final String[] keyValue = pair.split("=");
                if (2 <= keyValue.length) {
                    params.put(keyValue[0], keyValue[1]);
                }
            }
        }
        return params;
    }

    /**
     * ユーザ情報が保存されていない場合に取得して保存する。
     *
     * @param context Context
     */
    public static void fetchUserInfoIfNeeded(final Context context) {
        // Fetches only when nothing is stored yet; any failure in fetch or save is swallowed,
        // leaving nothing saved, so a later call tries again.
        if (getLoginManager().getUserInfo(context) == null) {
            try {
                final UserInfoObject userInfo = getLoginManager().fetchUserInfo(context);
                getLoginManager().saveUserInfo(context, userInfo);
            } catch (Exception e) {
            }
        }
    }

    /**
     * アクセストークンを更新する。（バックグラウンド）
     *
     * @param context Context
     */
    public static void refreshTokenInBackground(final Context context) {
        final PreferenceManager preferenceManager = new PreferenceManager(context);

        try {
            final YJLoginManager yLoginManager = getLoginManager();
            // Shares the lock with refreshToken, so refreshes started from this class never
            // overlap.
            synchronized (lock) {
                // アクセストークンの更新
                yLoginManager.refreshCurrentAccessToken(context);
            }

        } catch (RefreshTokenException re) {
            re.printStackTrace();
            Logger.error("RefreshTokenException", "error=" + re.getError() + ", error_description=" + re.getErrorDescription());
            // Only this exception type sets the flag that makes refreshIssueToken ask the user;
            // other failures are just printed and leave the flag untouched.
            preferenceManager.setBoolean("yconnect_refresh_issue_token", true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * アクセストークンを更新する。
     *
     * @param context Activity
     */
    public static void refreshToken(final Activity context) {
        final YJLoginManager yLoginManager = getLoginManager();
        final PreferenceManager preferenceManager = new PreferenceManager(context);

        // The flag is cleared before the attempt, so a failure here does not bring the dialog
        // back. On RefreshTokenException, startIssueRefreshToken is called with request code 1003 instead.
        preferenceManager.setBoolean("yconnect_refresh_issue_token", false);
        // The reissue flow below is also started while the lock is held.
        synchronized (lock) {
            try {
                // アクセストークンの更新
                yLoginManager.refreshCurrentAccessToken(context);
            } catch (RefreshTokenException re) {
                re.printStackTrace();
                Logger.error("RefreshTokenException", "error=" + re.getError() + ", error_description=" + re.getErrorDescription());

                // 再ログイン
                yLoginManager.startIssueRefreshToken(context, 1003);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * YConnect LoginManagerの初期化。
     *
     * @param context Context
     */
    public static void initLoginManager(final Context context) {
        final YJLoginManager loginManager = YJLoginManager.getInstance();
        // The client ID and the URL key come from string resources; the scope is limited to openid
        // and profile, and carrier login is turned off.
        loginManager.initialize(context, context.getString(R.string.yahoo_client_id), context.getString(R.string.yj_login_url_key));
        loginManager.setScope("openid", "profile");
        loginManager.setCarrierLogin(false);

        final PreferenceManager preferenceManager = new PreferenceManager(context);
        // The migration flag is stored before the login check, so the check runs at most once for
        // as long as the preference is kept, even if no screen is started.
        final boolean isMigratedOnQ = preferenceManager.getBoolean("yconnect_upgrade_android_q", false);

        // Android 10以上かつ、Q以降の更新処理がない場合
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && !isMigratedOnQ) {
            // Qへの初回更新処理にフラグを追加、マイグレーションを実行済みとする
            preferenceManager.setBoolean("yconnect_upgrade_android_q", true);
            // ログイン済みではなく、かつマイグレーションが必要である場合
            if (!YJLoginManager.isFullyLoggedIn(context) && YJLoginManager.isLoggedIn(context)) {
                // Started from the application context, so the screen needs a task of its own.
                final Intent intent = loginManager.createIssueRefreshTokenIntent(context);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * リクエストコードを配列リストとして取得。
     *
     * @return 設定済みリクエストコードの配列リスト
     */
    public static ArrayList<Integer> getRequestCodes() {
        ArrayList<Integer> result = new ArrayList<>();
        // A new list is built on each call, in array order 1001, 1002, 1003, 1004, so callers may
        // change it without touching the array.
        for (int code : requestCodes) {
            result.add(code);
        }
        return result;
    }

    /**
     * ログインSDKのインスタンスを取得。
     *
     * @return YJLoginManagerのインスタンス
     */
    public static YJLoginManager getLoginManager() {
        return YJLoginManager.getInstance();
    }

    /**
     * 認証用アクセストークンを取得。
     *
     * @return 認証用アクセストークン
     */
    private static String getAccessToken(final Context context) {
        final YJLoginManager yLoginManager = getLoginManager();
        final String accessToken = yLoginManager.getAccessToken(context);

        // A null token becomes an empty string so isLoggedIn can call equals on it without a null
        // check.
        return accessToken == null ? "" : accessToken;
    }

    /**
     * Counts this launch toward the login prompt while the user is not logged in.
     *
     * @param context Activity
     */
    public static void countLaunch(final Activity context) {
        final YJLoginManager yLoginManager = getLoginManager();
        // Launches are counted only while not fully logged in; showLoginPromptIfNeeded reads this
        // count.
        if (!YJLoginManager.isFullyLoggedIn(context)) {
            yLoginManager.incrementLaunchCount(context);
        }
    }

    /**
     * ログイン情報（認証用アクセストークン）の有無による結果を返す。
     *
     * @return 存在しない（＝ログアウト状態）ならfalse、存在するならtrue
     */
    public static boolean isLoggedIn(final Context context) {
        if (!YJLoginManager.isFullyLoggedIn(context)) {
            return false;
        }
        // Requires both a full login and a non-empty access token.
        return !getAccessToken(context).equals("");
    }

    /**
     * 指定したYahoo!IDでID連携しているかの判定をする。
     *
     * @param yahooId ユーザIDType(YID or GUID)で渡す
     * @return 指定したIDでログインしているならtrue、異なるならfalse
     */
    public static boolean isLoggedInWith(final Context context, final String yahooId) {
        // Delegates entirely to the SDK's canLoginWithYid.
        return YJLoginManager.canLoginWithYid(context, yahooId);
    }

    /**
     * 条件を満たす場合にZeroTapログインを開始する。
     *
     * @param context Context
     * @param forced  trueならログイン画面の表示回数が2回以上で開始する
     */
    public static void showLoginPromptIfNeeded(final Activity context, final boolean forced) {
        if (YJLoginManager.isFullyLoggedIn(context)) {
            return;
        }

        // isFirst is true only when the startup count is exactly 2, so the second branch can fire
        // on that startup alone.
        final PreferenceManager preferenceManager = new PreferenceManager(context);
        final int sumCount = preferenceManager.getStartupSumCount();
        final boolean isFirst = sumCount == 2;

        final boolean allowToShow = preferenceManager.getBoolean("yconnect_show_zerotap", true);
        final YJLoginManager yLoginManager = getLoginManager();
        // 7 * 24 * 60 * 60 is 604800, one week in seconds.
        final boolean isPassedAWeek = yLoginManager.getTokenAgeSeconds(context) > 7 * 24 * 60 * 60;
        final boolean frequentlyLaunched = yLoginManager.getLaunchCount(context) >= 5;

        // Branches are tried in order: forced with a launch count of 2 or more starts zero-tap
        // login; otherwise the second startup while the show flag is still true does; otherwise a
        // token age over a week plus at least 5 launches shows the custom promotion view. For
        // example, not forced, startup count 3, launch count 6 and age 700000 seconds reaches the
        // third branch.
        if (forced && yLoginManager.getLaunchCount(context) >= 2) {
            launchZeroTapLogin(context);
            // The first two branches clear the show flag, which only the second branch reads; the
            // third branch never touches it.
            preferenceManager.setBoolean("yconnect_show_zerotap", false);
        } else if (allowToShow && isFirst) {
            launchZeroTapLogin(context);
            preferenceManager.setBoolean("yconnect_show_zerotap", false);
        } else if (isPassedAWeek && frequentlyLaunched) {
            showZeroTapLogin(context);
        }
    }

    /**
     * ZeroTapログインの開始。返り値はなし。
     *
     * @param activity Activity
     */
    public static void launchZeroTapLogin(final Activity activity) {
        final YJLoginManager yLoginManager = getLoginManager();
        // Zero-tap, one-tap and the promotion view all use request code 1001, so their results
        // arrive under the same code.
        yLoginManager.startZeroTapLogin(activity, 1001);
    }

    /**
     * サイレントログインの開始。返り値はなし。
     *
     * @param activity Activity
     */
    public static void startLogout(final Activity activity) {
        final YJLoginManager yLoginManager = getLoginManager();
        // Logout uses request code 1002.
        yLoginManager.startLogoutDialog(activity, 1002, true);
    }

    /**
     * 通常のログインの開始。返り値はなし。
     *
     * @param activity Activity
     */
    public static void launchLogin(final Activity activity) {
        final YJLoginManager yLoginManager = getLoginManager();
        yLoginManager.startOneTapLogin(activity, 1001);
    }

    /**
     * Fragmentで通常ログインする場合の処理。
     * 返り値はなし。
     *
     * @param fragment Fragment
     */
    public static void launchLoginForFragment(Fragment fragment){
        final YJLoginManager yLoginManager = getLoginManager();
        yLoginManager.startOneTapLoginFromFragment(fragment,1001);
    }

    /**
     * 明示的にログイン状態を更新する。
     *
     * @param context Context
     */
    public static void refreshLoginState(final Context context) {
        // The timestamp is set before the thread starts. For five minutes afterwards,
        // getUpdateStatus returns UPDATING while needsDataUpdate is true.
        lastUpdateTime = System.currentTimeMillis();
        // The update runs on a new, unjoined thread; the caller gets no result or completion
        // signal, and getUpdateStatus relies only on the timestamp.
        new Thread(new Runnable() {
            @Override
            public void run() {
                YJLoginManager loginManager = getLoginManager();

                loginManager.updateTokensIfNeeded(context);
            }
        }).start();
    }

    /**
     * 更新状態をEnum値で取得する。
     *
     * @param context Context
     * @return 自身の状態変数
     */
    public static ConnectUpdateState getUpdateStatus(final Context context) {
        try {
            if (getLoginManager().needsDataUpdate(context)) {
                // Before any refreshLoginState call lastUpdateTime is 0, so spent is huge and the
                // result is NEED. Example: with needsDataUpdate true and 3 minutes since the last
                // call, spent is 180000 ms, not above 300000, so UPDATING; after 6 minutes it is
                // NEED.
                final double spent = Math.abs(System.currentTimeMillis() - lastUpdateTime);
                if (spent > refreshIntervalMillis) {
                    return ConnectUpdateState.NEED;
                }
                return ConnectUpdateState.UPDATING;
            } else {
                return ConnectUpdateState.NO_NEED;
            }
        } catch (YJLoginException e) {
            // Only YJLoginException maps to ERROR; other exceptions propagate to the caller.
            return ConnectUpdateState.ERROR;
        }
    }

    /**
     * zerotapログインを自分で表示する。
     */
    public static void showZeroTapLogin(final Activity activity) {
        final YJLoginManager yLoginManager = getLoginManager();

        // Header text, sub text and image come from app resources and assets; colors are passed as
        // resource IDs.
        final CustomViewConfig.Builder customViewConfig = new CustomViewConfig.Builder(activity);
        customViewConfig.setHeaderText(activity.getResources().getString(R.string.login_top_title));
        customViewConfig.setImage("file:///android_asset/zerotap_mainvisual.png", 400, 145,
                1, 1);
        customViewConfig.setHeaderBackgroundColor(R.color.loginBackGround);
        customViewConfig.setSubText(activity.getResources().getString(R.string.login_top_text));
        customViewConfig.setSubTextColor(R.color.loginText);
        customViewConfig.setButtonColor(R.color.loginButton);

        yLoginManager.setPromotionViewInfo(customViewConfig.build());

        // A Handler built without a Looper binds to the calling thread's Looper, so this must be
        // called on a thread that has one; the view starts only when the posted task runs.
        Handler handler = new Handler();
        handler.post(() -> yLoginManager.startPromotionView(activity, 1001));
    }
}
