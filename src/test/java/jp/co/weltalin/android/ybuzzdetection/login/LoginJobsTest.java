/*
 * Runs the app's login jobs end to end under Robolectric. Each test signs in through YLoginHelper
 * against a SignInServer that setUp installs and tearDown closes, then takes the intents the app
 * hands to Android, starts those SDK screens and idles the main looper until they finish. State is
 * shared through singletons, the login manager, LoginDataManager and the app's preferences, so
 * setUp resets the login data and initialises the manager before it builds the LoginSource. The
 * device lock is on by default, because without one a login counts as logged out. RecordingWebView
 * keeps the last web view that loaded a page, so a test can play page events that no real page
 * sends here.
 */
package jp.co.weltalin.android.ybuzzdetection.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.data.source.app.LoginSource;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.workmanager.YConnectUpdateToV2Worker;
import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.ult.LinkData;
import jp.co.weltalin.yconnect.manager.LoginDataManager;
import jp.co.weltalin.yconnect.sso.DeleteIdActivity;
import jp.co.weltalin.yconnect.sso.IssueRefreshTokenActivity;
import jp.co.weltalin.yconnect.sso.LoginEventListener;
import jp.co.weltalin.yconnect.sso.SSOLoginTypeDetail;
import jp.co.weltalin.yconnect.sso.logout.LogoutInvisibleActivity;
import jp.co.weltalin.yconnect.sso.logout.ShowLogoutDialogActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWebView;

import stubs.SignInServer;

/**
 * The login jobs through YLoginHelper and LoginSource as the app calls them, with the SDK's
 * screens run as Android would start them and the login server stand-in on this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoginJobsTest.RecordingWebView.class)
public class LoginJobsTest {
    /**
     * DONE is the page the logout web view is played to reach; DELETED is the page whose loading
     * the deletion screen must take over.
     */
    private static final String DONE = "https://m.provider.example/done";
    private static final String DELETED = "https://account.edit.weltalin.co.jp/delete_user/complete";

    /** Remembers the last web view that loaded a page, so a test can play the page's events. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static so a test can reach it without the screen; it is not cleared between tests, so it
         * is read only right after the screen under test has loaded its page.
         */
        static WebView last;
        @RealObject
        WebView real;

        @Override
        @Implementation
        protected void loadUrl(String url) {
            // The shadow records the URL first, so getLastLoadedUrl keeps working for the tests
            // that read it.
            super.loadUrl(url);
            last = real;
        }
    }

    private SignInServer server;
    private Application app;
    private LoginSource source;

    @Before
    public void setUp() throws Exception {
        server = new SignInServer(0).install();
        app = RuntimeEnvironment.getApplication();
        // The lock goes on before initLoginManager, which at start may launch the reissue screen
        // for a login held without a lock; reset drops login state that an earlier test left in
        // the singleton.
        secure(true);
        LoginDataManager.getInstance().reset();
        YLoginHelper.initLoginManager(app);
        source = new LoginSource(app, YJLoginManager.getInstance());
    }

    @After
    public void tearDown() {
        // The server is closed and uninstalled so the next test's setUp starts from a clean one.
        server.close();
        SignInServer.uninstall();
    }

    private void secure(boolean secure) {
        // The shadow sets what KeyguardManager.isDeviceSecure reports; with false, a stored login
        // counts as logged out and the access token reads as empty.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(secure);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls for up to 10 s, idling the main looper between short sleeps so posted callbacks run
     * while work on other threads, such as calls to the server, completes; the final assert fails
     * the test if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static AppCompatActivity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /** Starts the SDK screen an intent names, as Android would, and waits until it has finished. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T run(Intent intent) throws Exception {
        // The screen class is read from the intent's component, as Android would resolve it, so
        // the test follows whichever screen the SDK names.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Some screens finish only after a server round trip, so the wait is on isFinishing, not
        // on setup returning.
        await(activity::isFinishing);
        return activity;
    }

    /** The app's login call, with the login screen the SDK starts run to its end. */
    private int login(String user) throws Exception {
        server.signIn(user);
        AppCompatActivity host = host();
        YLoginHelper.launchLogin(host);
        // launchLogin starts the SDK screen for a result on the host; taking the intent off the
        // host's list means a later check does not see it again.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity screen = run(started);
        // This is the result the host would get: RESULT_OK after a sign-in, RESULT_CANCELED when
        // login(null) gives the server no user.
        return shadowOf(screen).getResultCode();
    }

    /** A login on a device that then loses its lock: the app's next start asks for the reissue screen. */
    private Intent reissueAtStart() throws Exception {
        login("taro");
        // Dropping the lock and clearing the upgrade flag makes the next initLoginManager treat
        // the stored login as one to reissue; earlier started activities are cleared so the intent
        // read back is the one this start caused.
        secure(false);
        new PreferenceManager(app).setBoolean("yconnect_upgrade_android_q", false);
        shadowOf(app).clearNextStartedActivities();
        YLoginHelper.initLoginManager(app);
        return shadowOf(app).getNextStartedActivity();
    }

    /** Plays the logout page reaching its done page in the logout screen's hidden web view. */
    private static void logoutPageDone() {
        // Robolectric loads no page, so only onPageStarted with DONE is played on the view the
        // logout screen loaded last, then the looper runs what it posts.
        WebView webView = RecordingWebView.last;
        shadowOf(webView).getWebViewClient().onPageStarted(webView, DONE, null);
        idle();
    }

    @Test
    public void setUpStartsTheReissueScreenOnceForALoginWithoutDeviceLock() throws Exception {
        assertEquals(app.getString(R.string.yahoo_client_id), YJLoginManager.getInstance().getClientId());
        assertEquals(app.getString(R.string.yj_login_url_key), YJLoginManager.getInstance().getCustomUriScheme());
        Intent started = reissueAtStart();
        assertEquals(IssueRefreshTokenActivity.class.getName(), started.getComponent().getClassName());
        // The screen is started from the application, not an activity, so it needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A second start launches nothing, so the reissue is asked for once.
        YLoginHelper.initLoginManager(app);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loginGivesTheLoggedInStateTheUserNameAndTheToken() throws Exception {
        // With no user signed in on the server the screen cancels, and every getter gives an empty
        // string, not null.
        assertEquals(Activity.RESULT_CANCELED, login(null));
        assertFalse(YLoginHelper.isLoggedIn(app));
        assertEquals("", source.getAccessToken());
        assertEquals("", YLoginHelper.getUserName(app));

        assertEquals(Activity.RESULT_OK, login("taro"));
        assertTrue(YLoginHelper.isLoggedIn(app));
        assertEquals("taro", YLoginHelper.getUserName(app));
        // The server maps the token back to the user it was issued for, so this proves the stored
        // token is the one from this login.
        assertEquals("taro", server.userOf(source.getAccessToken()));

        // A device without a screen lock counts as logged out.
        secure(false);
        assertFalse(YLoginHelper.isLoggedIn(app));
        assertEquals("", source.getAccessToken());
    }

    @Test
    public void aLoginWhoseTokensAreGoneCountsAsLoggedOut() throws Exception {
        login("taro");
        // isLoggedIn must look at the stored tokens, so removing them alone makes the user count
        // as logged out.
        LoginDataManager.getInstance().removeTokens(app, "taro");
        assertFalse(YLoginHelper.isLoggedIn(app));
    }

    @Test
    public void theReissueScreenTurnedWhileLoggingInStillEndsWithTheLogin() throws Exception {
        Intent started = reissueAtStart();
        // The lock comes back so the reissue can succeed; the configuration change recreates the
        // screen mid-flow, and the recreated screen must still finish with RESULT_OK.
        secure(true);
        ActivityController<IssueRefreshTokenActivity> screen =
                Robolectric.buildActivity(IssueRefreshTokenActivity.class, started).setup();
        android.content.res.Configuration turned = new android.content.res.Configuration(screen.get().getResources().getConfiguration());
        turned.orientation = android.content.res.Configuration.ORIENTATION_LANDSCAPE;
        screen.configurationChange(turned);
        await(() -> screen.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
    }

    @Test
    public void refreshReplacesAnExpiredTokenAndKeepsTheRefreshToken() throws Exception {
        // A lifetime of 0 makes the access token from this login expired at once.
        server.setAccessTokenLifetime(0);
        login("taro");
        String first = source.getAccessToken();
        assertTrue(YLoginHelper.isTokenExpired(app));

        YLoginHelper.refreshIssueToken(host());
        // refreshIssueToken does its work off the main thread, so the wait checks both the
        // server's refresh count and that the stored token changed.
        await(() -> server.refreshCount() == 1 && !first.equals(source.getAccessToken()));
        // The refresh answer carries no refresh token: the stored one must still work.
        server.setAccessTokenLifetime(3600);
        // The background refresh has finished when it returns, so the count of 2 is read at once;
        // it succeeds only if the refresh token from the login was kept.
        YLoginHelper.refreshTokenInBackground(app);
        assertEquals(2, server.refreshCount());
        assertFalse(YLoginHelper.isTokenExpired(app));
        assertEquals("taro", server.userOf(source.getAccessToken()));
        assertFalse(new PreferenceManager(app).getBoolean("yconnect_refresh_issue_token", false));
    }

    @Test
    public void aRefusedRefreshAsksToLogInAgain() throws Exception {
        server.setAccessTokenLifetime(0);
        login("taro");
        // With the refresh tokens revoked, the background refresh fails and sets
        // yconnect_refresh_issue_token, which the next refreshIssueToken turns into a dialog.
        server.revokeRefreshTokens();
        YLoginHelper.refreshTokenInBackground(app);
        assertTrue(new PreferenceManager(app).getBoolean("yconnect_refresh_issue_token", false));

        AppCompatActivity host = host();
        YLoginHelper.refreshIssueToken(host);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the dialog starts the reissue screen for request code 1003, and the flag is
        // cleared again.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        assertEquals(1003, shadowOf(host).peekNextStartedActivityForResult().requestCode);
        Intent relogin = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(IssueRefreshTokenActivity.class.getName(), relogin.getComponent().getClassName());
        assertFalse(new PreferenceManager(app).getBoolean("yconnect_refresh_issue_token", false));
    }

    @Test
    public void anExpiredIdTokenLogsOutAndStopsTheRefresh() throws Exception {
        // Both lifetimes are 0, so the login stores tokens but the expired id token already counts
        // as logged out.
        server.setIdTokenLifetime(0);
        server.setAccessTokenLifetime(0);
        login("taro");
        assertFalse(YLoginHelper.isLoggedIn(app));
        assertEquals("", source.getAccessToken());

        String stored = LoginDataManager.getInstance().getTokens(app, "taro").getAccessToken();
        AppCompatActivity host = host();
        // refreshToken leaves the stored access token unchanged and sends the user to the reissue
        // screen with request code 1003.
        YLoginHelper.refreshToken(host);
        assertEquals(stored, LoginDataManager.getInstance().getTokens(app, "taro").getAccessToken());
        assertEquals(1003, shadowOf(host).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void logoutFromTheDialogClearsTheTokens() throws Exception {
        login("taro");
        AppCompatActivity host = host();
        YLoginHelper.startLogout(host);
        Intent dialogIntent = shadowOf(host).getNextStartedActivityForResult().intent;
        ShowLogoutDialogActivity dialogScreen = Robolectric.buildActivity(ShowLogoutDialogActivity.class, dialogIntent).setup().get();
        idle();
        // The SDK shows its dialog as a DialogFragment tagged dialog; its positive button starts
        // the hidden logout screen.
        DialogFragment dialog = (DialogFragment) dialogScreen.getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent logout = shadowOf(dialogScreen).getNextStartedActivityForResult().intent;

        // The logout page does not reach its done page in time on a locked device: nothing is cleared.
        LogoutInvisibleActivity late = Robolectric.buildActivity(LogoutInvisibleActivity.class, logout).setup().get();
        // Three seconds of main-looper time pass without the done page, so the logout screen gives
        // up and the tokens stay.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(late.isFinishing());
        assertTrue(YLoginHelper.isLoggedIn(app));

        // A second logout screen from the same intent gets the done page played, so it finishes
        // and removes the tokens for taro.
        LogoutInvisibleActivity screen = Robolectric.buildActivity(LogoutInvisibleActivity.class, logout).setup().get();
        logoutPageDone();
        assertTrue(screen.isFinishing());
        assertFalse(YLoginHelper.isLoggedIn(app));
        assertEquals("", source.getAccessToken());
        assertNull(LoginDataManager.getInstance().getTokens(app, "taro"));
    }

    @Test
    public void theLogoutDialogStillLogsOutOnceItsScreenIsRecreated() throws Exception {
        login("taro");
        AppCompatActivity host = host();
        YLoginHelper.startLogout(host);
        ActivityController<ShowLogoutDialogActivity> controller = Robolectric.buildActivity(
                ShowLogoutDialogActivity.class, shadowOf(host).getNextStartedActivityForResult().intent).setup();
        idle();
        // recreate runs the screen through a new instance; the dialog is found again in the new
        // instance's fragment manager, and its button must start the logout screen from the new
        // activity.
        ShowLogoutDialogActivity dialogScreen = controller.recreate().get();
        idle();
        DialogFragment dialog = (DialogFragment) dialogScreen.getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(LogoutInvisibleActivity.class.getName(),
                shadowOf(dialogScreen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theDeletionPageLogsOutAndShowsItsCompletion() throws Exception {
        login("taro");
        int[] deleted = {0};
        // The listener counts only onDeleteIdComplete; the one-element array lets the anonymous
        // class change the count.
        YJLoginManager.getInstance().setNotificationListener(new NoEvents() {
            @Override
            public void onDeleteIdComplete() {
                deleted[0]++;
            }
        });
        DeleteIdActivity page = Robolectric.buildActivity(DeleteIdActivity.class).setup().get();
        // The web view's id comes from the SDK's R class, not the app's.
        WebView webView = page.findViewById(jp.co.weltalin.yconnect.sdk.R.id.appsso_delete_id_webview);
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/SccLogin/s/article/H000010768"));

        // shouldOverrideUrlLoading returns true for the completion page, so the screen takes it
        // over: it starts the logout screen first and loads the page itself afterwards.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, DELETED));
        Intent logout = shadowOf(page).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(LogoutInvisibleActivity.class, logout).setup();
        logoutPageDone();
        // Only after the logout's done page does the deletion screen load the completion page, and
        // the listener is told once.
        assertEquals(DELETED, shadowOf(webView).getLastLoadedUrl());
        assertEquals(1, deleted[0]);
        assertFalse(YLoginHelper.isLoggedIn(app));
        // The listener sits on the manager singleton, so it is cleared here and does not reach
        // other tests.
        YJLoginManager.getInstance().clearNotificationListener();
    }

    @Test
    public void theUpdateWorkerUpdatesStoredTokensOnce() throws Exception {
        login("taro");
        // Both executors run tasks on the calling thread, so the work runs inside enqueue with no
        // worker thread to wait for.
        Configuration config = new Configuration.Builder().setExecutor(Runnable::run).setTaskExecutor(Runnable::run).build();
        ConnectivityManager network = app.getSystemService(ConnectivityManager.class);
        // The active network is marked validated, so a network constraint on the work, if it has
        // one, can be met.
        NetworkCapabilities validated = ShadowNetworkCapabilities.newInstance();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), validated);
        // setDelegate puts this WorkManager in place of the default one, so
        // WorkManager.getInstance(app) in the worker's code returns it.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, config, new WorkManagerTaskExecutor(config.getTaskExecutor()), true));

        // The first run refreshes the stored tokens once on the server and clears needsDataUpdate.
        assertEquals(WorkInfo.State.SUCCEEDED, enqueueUpdate());
        assertEquals(1, server.refreshCount());
        assertFalse(YJLoginManager.getInstance().needsDataUpdate(app));
        // It runs at every start, and updates nothing more.
        assertEquals(WorkInfo.State.SUCCEEDED, enqueueUpdate());
        assertEquals(1, server.refreshCount());
        assertEquals("taro", server.userOf(source.getAccessToken()));

        // Data stored before the store kept a version is too old to update: it is cleared.
        app.getSharedPreferences("yconnect_login_data", 0).edit().remove("version").remove("updated").commit();
        LoginDataManager.getInstance().reset();
        assertEquals(WorkInfo.State.FAILED, enqueueUpdate());
        assertEquals("", source.getAccessToken());
        assertTrue(LoginDataManager.getInstance().getYidList(app).isEmpty());
    }

    /** Application.onCreate's enqueue call, run to its end. */
    private WorkInfo.State enqueueUpdate() throws Exception {
        // The work is unique under yconnect_update_to_v2_worker; the first WorkInfo under that
        // name is polled until its state is finished.
        YConnectUpdateToV2Worker.Companion.enqueue(app);
        WorkInfo[] info = new WorkInfo[1];
        await(() -> {
            try {
                info[0] = WorkManager.getInstance(app).getWorkInfosForUniqueWork("yconnect_update_to_v2_worker").get().get(0);
            } catch (Exception e) {
                // BooleanSupplier may not throw checked exceptions, so a failed lookup ends the
                // wait as an AssertionError carrying the cause.
                throw new AssertionError(e);
            }
            return info[0].getState().isFinished();
        });
        return info[0].getState();
    }

    /** A listener for the tests that want one event. */
    private abstract static class NoEvents implements LoginEventListener {
        /**
         * Every event is ignored here, so a test overrides only the event it counts.
         */
        public void onLoginSuccess(SSOLoginTypeDetail type) {}
        public void onLoginSuccessForWebView(SSOLoginTypeDetail type, String url) {}
        public void onLoginFailure(SSOLoginTypeDetail type) {}
        public void onLogoutSuccess() {}
        public void onLogoutFailure() {}
        public void onDeleteIdComplete() {}
        public void onClickLink(String sec, String slk, String pos) {}
        public void onView(Map<String, String> parameter, List<LinkData> links) {}
    }
}
