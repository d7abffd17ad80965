/*
 * Runs the app's top screen. It hosts the tabs through a TopTabController, reads the launch intent
 * into fields, then routes to a tab, a browser, the log screen or the rail screens. onCreate and
 * onNewIntent both call readIntentExtras before handleLaunchIntent, and the routing depends on
 * that order. onActivityResult relies on the same fields to decide whether a cancelled child
 * screen also closes this one. The class also drives the notification permission prompt,
 * microphone permission for voice search, and a CLOSE_SYSTEM_DIALOGS receiver whose flag stops
 * such a cancel from finishing the screen.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.customlog.ParamList;
import jp.co.weltalin.android.customlog.ParamMap;
import jp.co.weltalin.android.ybuzzdetection.AppLinkManager;
import jp.co.weltalin.android.ybuzzdetection.AudioInputHelper;
import jp.co.weltalin.android.ybuzzdetection.AudioInputListener;
import jp.co.weltalin.android.ybuzzdetection.BaseRefreshFragment;
import jp.co.weltalin.android.ybuzzdetection.DailyPushStats;
import jp.co.weltalin.android.ybuzzdetection.LogActivity;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.RateDialogManager;
import jp.co.weltalin.android.ybuzzdetection.RecordTrackingHelper;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.TopicSelectionListener;
import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionRailBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionUrlLinkBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.login.YLoginHelper;
import jp.co.weltalin.android.ybuzzdetection.model.RailConverterDataConverter;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;
import jp.co.weltalin.android.ybuzzdetection.presentation.service.NotificationService;
import jp.co.weltalin.android.ybuzzdetection.push.PushManager;
import jp.co.weltalin.android.ybuzzdetection.rail.RailConvertManager;
import jp.co.weltalin.android.ybuzzdetection.rail.RailSelectTopActivity;
import jp.co.weltalin.android.ybuzzdetection.search.FavoritePushStore;
import jp.co.weltalin.android.ybuzzdetection.search.RailFavoriteStore;
import jp.co.weltalin.android.ybuzzdetection.search.UrlUtils;
import jp.co.weltalin.android.ybuzzdetection.ui.detection.DetectionResult;
import jp.co.weltalin.android.ybuzzdetection.util.ShortcutHelper;
import jp.co.weltalin.pushpf.util.DeviceUtil;

public class TopActivity extends InjectableActivity implements View.OnClickListener, TopicSelectionListener, RailDelayFragment.RailListener, AudioInputListener, LifecycleObserver {

    /**
     * Kept by buildDialog so that dismissDialog can close the prompt once the permission result
     * arrives.
     */
    private AlertDialog currentDialog;
    DetectionResult intentFactory;
    NotificationService dialogPrefs;
    com.google.gson.Gson appConfig;
    RailConverterDataConverter railDataConverter;
    AnalyticsTracker logger;

    private RecordTrackingHelper intentParser;
    private String createdAt = null;
    private String url = null;
    private String dataUri = null;
    private boolean appShortcuts = false;
    private boolean appShortcutsRail = false;
    private String railId = null;
    private String title = null;
    private String type = null;
    private boolean startSearch = false;
    private int widgetId = 0;
    private int fromFcm = 0;
    private int fromLocal = 0;
    private String fcmSpaceId = null;
    private String action = null;
    private String referrer = null;
    private Activity activity = this;
    private SystemDialogReceiver closeReceiver = null;
    private RailData railData;
    /**
     * Stays -1 when the intent carries no favorite_id. handleLaunchIntent only touches a favorite
     * when the value is above -1.
     */
    private int favoriteId;
    private RateDialogManager appVersionManager;
    private TopTabController topFragmentController;
    private RailConvertManager railConvertManager;
    private DailyPushStats dailyPushStats;
    private AppLinkManager appLinkManager;
    /**
     * Saved by onItemClick so that onRequestPermissionsResult can start voice search after
     * microphone permission is granted.
     */
    private View pendingPermissionView;
    private String pendingPermission;
    /**
     * Registered in a field initializer because a launcher must be registered before the activity
     * is started. Results go to onPermissionResult.
     */
    private final ActivityResultLauncher<String> permissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                onPermissionResult(isGranted);
            });

    /**
     * When checkInitialLaunch reports true, the flag is set and the prompt may show. On a later
     * launch where it reports false, consumeAppShortcut finds the flag, clears it and pins the
     * shortcut, so the shortcut comes one launch later and once per flag set.
     */
    private void markAppShortcutCreated() {
        preferences.setBoolean("app_shortcut", true);
        showPromptDialog();
    }

    private void clearAppShortcutFlag() {
        consumeAppShortcut();
    }

    /**
     * Route code 3 leads here, and it selects tab index 1.
     */
    private void openTabThree() {
        topFragmentController.selectTab(1);
    }

    private void readIntentExtras(Intent intent) {
        this.appShortcuts = intent.getBooleanExtra("app_shortcuts", false); // アプリショートカットアイコン
        this.appShortcutsRail = intent.getBooleanExtra("app_shortcuts_rail", false); // 路線情報アプリショートカットアイコン
        this.title = intent.getStringExtra("title");
        this.type = intent.getStringExtra("type");
        this.railId = intent.getStringExtra("rid");
        this.widgetId = intent.getIntExtra("widget", 0);
        this.startSearch = intent.getBooleanExtra("start_search", false);
        this.createdAt = intent.getStringExtra("createdAt");
        this.fromFcm = intent.getIntExtra("fcm", 0);
        this.fromLocal = intent.getIntExtra("local", 0);
        this.fcmSpaceId = intent.getStringExtra("fcmSpaceId");
        // Empty rather than null so that the equals checks in handleLaunchIntent work for any
        // intent.
        this.action = intent.getAction() != null ? intent.getAction() : "";
        this.referrer = intent.getStringExtra("referrer");
        this.url = intent.getStringExtra("url");
        this.railData = intent.getParcelableExtra("EXTRA_RAIL_DATA");
        this.favoriteId = intent.getIntExtra("favorite_id", -1);
        this.dataUri = intent.getData() != null ? intent.getData().toString() : null;

        // intentParser must already exist; onCreate builds it before the first call.
        intentParser.setIntent(intent);
    }

    private void openTabTwo() {
        topFragmentController.selectTab(2);
    }

    private void openTabZero() {
        topFragmentController.selectTab(0);
        selectTrendTab();
    }

    /**
     * Route codes: 1 shows tab 0, and 2 opens the search page in the browser over tab 0. 3 selects
     * tab 1, and 5 selects tab 2. 6 opens the rail page with its rail data using request code 1.
     * Anything else, such as 4, falls back to tab 0.
     */
    private void dispatchPendingAction() {
        int intentType = intentParser.getRouteCode();
        if (intentType == 1) {
            openTabZero();
        } else if (intentType == 2) {
            String url = intentParser.getSearchPageUrl();
            openTabZero();
            openBrowser(url, false);
        } else if (intentType == 3) {
            openTabThree();
        } else if (intentType == 5) {
            openTabTwo();
        } else if (intentType == 6) {
            String url = intentParser.getRailSearchPageUrl();
            RailData railData = intentParser.getRailData();
            openTabZero();
            openRailBrowser(url, railData.railName, railData, 1);
        } else {
            openTabZero();
        }
    }

    private void openUrl(String url) {
        openBrowserUrl(url, 0);
    }

    private void showPromptDialog() {
        // Shown only while system notifications are off. The view is logged with the dialog's ok
        // and cancel items before the dialog appears.
        if (!dialogPrefs.isSystemEnabled()) {
            logger.logView(createLogger(), getTrackingParams());
            AlertDialog b = buildDialog();
            b.show();
        }
    }

    private void launchHome() {
        startActivity(intentFactory.createIntent(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void checkAppVersionUpgrade() {
        // Any positive result stores the current version and shows the login prompt with true.
        // Only a result of 2 also resets the rate tap count and re-enables the rate dialog.
        int verrsult = preferences.checkAppVersion(this);
        if (verrsult > 0) {
            if(verrsult == 2){
                appVersionManager.resetTapCount();
                appVersionManager.setShowRateDialogFlag(true);
            }
            preferences.setAppVersion(this);
            YLoginHelper.showLoginPromptIfNeeded(this,true);
        }
    }

    private ParamList<ParamMap> createLogger() {
        List<String> itemValues = new ArrayList<>();
        itemValues.add("ok");
        itemValues.add("cancel");
        return ScreenItemFactory.itemListFromStrings("dialog", itemValues);
    }

    private AlertDialog buildDialog() {
        // Inflated without a parent, and only the ok button gets a listener here. The dialog is
        // not cancelable, so the back key and outside touches do not close it; onPermissionResult
        // does.
        View view =
                LayoutInflater.from(activity).inflate(R.layout.dialog_button_alert, null);
        view.findViewById(R.id.dialog_ok_button).setOnClickListener(
                view1 -> onDialogOkClicked(view1));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setView(view);

        currentDialog = builder.create();
        return currentDialog;
    }

    private void dismissDialog() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
    }

    private Bundle createStateBundle() {
        // Carries the widget timestamp, widget id and fcm flag to the tab controller, both when it
        // is built and in restoreState on a new intent.
        Bundle autosaveBundle = new Bundle();
        autosaveBundle.putString("from_widget_createdat", this.createdAt);
        autosaveBundle.putInt("from_widget", this.widgetId);
        autosaveBundle.putInt("from_fcm", this.fromFcm);
        return autosaveBundle;
    }

    private void onDialogOkClicked(View v) {
        logger.logClick("dialog", "ok");
        // The request goes through permissionLauncher, so the answer comes back through
        // onPermissionResult.
        dialogPrefs.requestPermission(permissionLauncher);
    }

    private void onPermissionResult(Boolean isGranted) {
        if (!isGranted) {
            Toast.makeText(this, "通知設定から許可しいてください。", Toast.LENGTH_SHORT).show();
        }
        // The dialog closes whether or not permission was granted; a denial only adds the toast.
        dismissDialog();
    }

    private void onSettingsDialogClicked(DialogInterface dialog, int which) {
        launchHome();
    }

    private void consumeAppShortcut() {
        if (preferences.getBoolean("app_shortcut",false)) {
            preferences.setBoolean("app_shortcut",false);
            ShortcutHelper.createPinnedShortcut(this);
        }
    }

    @Override
    protected void resetFavoriteState() {
        super.resetFavoriteState();
        topFragmentController.reloadCurrent();
    }

    protected void openBrowserUrl(String url, int fromWidget) {
        // A fromWidget of 0 becomes createTask, so openBrowser starts the browser without waiting
        // for a result when no referrer is set.
        openBrowser(url, fromWidget == 0);
    }

    protected void openBrowser(String url, boolean createTask) {

        if (!TextUtils.isEmpty(url)) {

            // 許可されたリンク以外は開かない
            if (!url.startsWith("https://" + UrlUtils.getSearchHost() + "/realtime/") && !url.startsWith("https://tv.example/")) {
                return;
            }

            Intent intent;

            // Non-search URLs go to the URL link browser, and search URLs go to the main browser.
            if(UrlUtils.isNotSearchUrl(url)){
                intent = new Intent(getApplicationContext(), YBuzzDetectionUrlLinkBrowserActivity.class);
            }
            else{
                intent = new Intent(getApplicationContext(), YBuzzDetectionBrowserActivity.class);
            }

            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("EXTRA_YBROWSER_URL", url);
            // Otherwise the browser is started for result with code 1, and onActivityResult
            // finishes this screen if it returns cancelled. Example: a browser-action intent with
            // a nonzero widget id makes createTask false, so a cancelled browser closes the top
            // screen too.
            if (createTask && referrer == null) {
                startActivity(intent);
            } else {
                startActivityForResult(intent, 1);
            }
        }
    }

    @Override
    public void onRailDataChanged() {
        topFragmentController.updateRailIcon();
    }

    protected void openLogScreen(String url, int isNotification) {
        // Unlike openBrowser, this accepts only the /realtime/ prefix on the search host.
        if (!url.startsWith("https://" + UrlUtils.getSearchHost() + "/realtime/")) {
            return;
        }

        Intent intent = new Intent(getApplicationContext(),
                LogActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("logType", isNotification);
        intent.putExtra("EXTRA_YBROWSER_URL", url);

        // A railway URL without rail data from the intent gets the data looked up by number. The
        // result is kept in the field for later calls.
        if (url.contains("railway") && railData == null) {
            RailFavoriteStore store = new RailFavoriteStore(getApplicationContext());
            railData = store.findRailByNumber(url);
        }
        intent.putExtra("EXTRA_RAIL_DATA", railData);

        // The push path in handleLaunchIntent passes 0, and the widget paths pass 1. Only 0 logs
        // the push event, and only 1 starts the log screen for result.
        if (isNotification == 0) {
            startActivity(intent);

            logger.logEvent("push", null);
        } else {
            startActivityForResult(intent, 1);
        }

        overridePendingTransition(0, 0); // アニメーション無にする
    }

    @Override
    public void onRailClicked(String url, String title, RailData railData) {
        // Request code 3 makes onActivityResult forward the result to the current tab's fragment
        // instead of possibly closing this screen.
        openRailBrowser(url, title, railData, 3);
    }

    /**
     * The caller's requestCode decides what a cancelled result does. Launch paths pass 1, so a
     * cancel can finish this screen, while rail clicks pass 3.
     */
    protected void openRailBrowser(String url, String title, RailData rail, int requestCode) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent(getApplicationContext(), YBuzzDetectionRailBrowserActivity.class);
        intent.putExtra("EXTRA_RAIL_DATA", rail);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("EXTRA_YBROWSER_URL", url);
        intent.putExtra("EXTRA_YBROWSER_TITLE", title);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onTitleSelected(String title) {
        // Both selections go through openUrl, which treats them as widget id 0, so the browser
        // starts without a result unless a referrer is set.
        openUrl(title);
    }


    @Override
    public void onQuerySelected(String query) {
        openUrl(query);
    }

    @Override
    protected BaseRefreshFragment getLogSender() {
        // The favorite fragment, when added, takes precedence over the current tab's fragment.
        if (isFragmentAdded("TAG_FRAGMENT_FAVORITE")) {
            return (BaseRefreshFragment) findFragmentByTag("TAG_FRAGMENT_FAVORITE");
        }
        return topFragmentController.getCurrentFragment();
    }

    /**
     * Checks run in a fixed order, and the first one that matches returns. The order is: voice or
     * long-press search, the app's own top action, the browser action, a nonzero route code,
     * widget 4, the rail shortcut, other widgets or shortcuts, then pushes. Later cases never see
     * intents that an earlier case claimed.
     */
    protected void handleLaunchIntent(boolean isOnCreate) {
        // Focus leaves the search box unless the launch asked for search.
        if (!this.action.equals("android.intent.action.ASSIST") // 音声起動
                && !this.action.equals("android.intent.action.SEARCH_LONG_PRESS") // 長押し
                && !this.startSearch) {
            searchBox.clearFocus();
        }

        if (this.action.equals("android.intent.action.ASSIST") // 音声起動
                || this.action.equals("android.intent.action.SEARCH_LONG_PRESS")) { // 長押し
            searchBox.requestFocus();
            openTabZero();
            return;
        }

        if (this.action.equals("jp.co.weltalin.android.ybuzzdetection.top")) {
            return;
        }

        if (this.action.equals("jp.co.weltalin.android.ybuzzdetection.browser")) {
            openTabZero();
            openBrowserUrl(dataUri, widgetId);
            return;
        }

        int intentType = intentParser.getRouteCode();
        if (intentType != 0) {
            dispatchPendingAction();
            return;
        }

        //ウィジェットから
        if (this.widgetId == 4) {
            openTabZero();
            if (!TextUtils.isEmpty(this.url)) {
                openLogScreen(this.url, 1);
            } else {
                Intent it = new Intent(this, RailSelectTopActivity.class);
                it.setAction(Intent.ACTION_VIEW);
                startActivity(it);
            }

            return;
        }

        //路線情報ショートカットアイコンから
        if (this.appShortcutsRail) {
            // Looks up the stored rail by rid so that the browser gets the current entry rather
            // than data carried in the intent.
            RailFavoriteStore store = new RailFavoriteStore(getApplicationContext());
            RailData latest = store.findRail(railId);
            openRailBrowser(this.url, this.title, latest, 1);
            return;
        }

        //アプリショートカットアイコン or ウィジェット
        if (this.widgetId != 0 || this.appShortcuts) {
            openTabZero();

            if (!TextUtils.isEmpty(this.url)) {
                openLogScreen(this.url, 1);
                return;
            }

            //アプリショートカットアイコンから検索を行なう
            if (this.startSearch
                    || this.appShortcuts) {
                searchBox.requestFocus();
                showSoftKeyboard();
                return;
            }

            // Reached only by widgets or shortcuts that have neither a URL nor a search request.
            // The rate dialog wins when due; otherwise the login prompt and token refresh run.
            if(appVersionManager.shouldShowRateDialog()) {
                appVersionManager.showRateDialog(this);
            }
            else{
                YLoginHelper.showLoginPromptIfNeeded(this,false);
                YLoginHelper.refreshIssueToken(this);
            }
            return;
        }

        //fcm
        if (this.fromFcm == 1 || this.fromLocal == 2) {
            openTabZero();
            if (!TextUtils.isEmpty(this.url)) openLogScreen(this.url, 0);

            if (fcmSpaceId != null) {
                logger.setPageId(fcmSpaceId);
            }

            //FCM PUSH OPEN
            PushManager.getInstance().sendOpenEvent(getApplicationContext(), title, type);
            if (fromLocal == 2) {
                FavoritePushStore fpStore = new FavoritePushStore(activity);
                if (this.favoriteId > -1) fpStore.touchFavorite(this.favoriteId);
            }

            setNotificationBadge(false);
            topFragmentController.updateRailIcon();
            return;
        }

        // Only a fresh create resets to tab 0; a plain new intent keeps the current tab.
        if (isOnCreate) {
            openTabZero();
        }

        if(appVersionManager.shouldShowRateDialog()) {
            appVersionManager.showRateDialog(this);
        }
        else{
            YLoginHelper.showLoginPromptIfNeeded(this,false);
            YLoginHelper.refreshIssueToken(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1:
            case 2:
            case 4:
                // For codes 1, 2 and 4, a cancelled child also finishes this screen. The
                // exceptions are when the screen is already finishing or a CLOSE_SYSTEM_DIALOGS
                // broadcast has been seen since the last new intent.
                if (resultCode == RESULT_CANCELED) {
                    if (!isFinishing() && !closeReceiver.dialogClosed) {
                        finish();
                    }
                }

                break;
            case 3:
                // Code 3 comes from onRailClicked, and the result is passed on to the current
                // tab's fragment.
                topFragmentController.getCurrentFragment().onActivityResult(
                        requestCode, resultCode, data);
                break;
        }
    }

    /**
     * Observes the process lifecycle rather than this activity's, so it runs when the app as a
     * whole resumes. It is registered in onCreate and removed in onDestroy.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onApplicationResume(){
        if(fromLocal != 2) {
            FavoritePushStore store = new FavoritePushStore(this);
            store.shareFavorite("jp.co.weltalin.android.ybuzzdetection.ACTION_REQUEST_ARRIVAL");
        }
    }

    @Override
    public void onClick(View v) {
        topFragmentController.refresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_top);

        setSupportActionBar((Toolbar) findViewById(R.id.top_header));
        showSearchBar();

        Intent intent = getIntent();
        intentParser = new RecordTrackingHelper(intent);

        readIntentExtras(intent);

        closeReceiver = new SystemDialogReceiver(this);

        // preferences and logger must be set before markAppShortcutCreated, whose prompt path uses
        // both.
        this.preferences = new PreferenceManager(getApplicationContext());
        appVersionManager = RateDialogManager.getInstance(this);
        railConvertManager = new RailConvertManager(this, appConfig, railDataConverter);
        logger = getAnalytics();
        dailyPushStats = new DailyPushStats(this, logger, dialogPrefs);
        appLinkManager = new AppLinkManager(this);

        YLoginHelper.countLaunch(this);

        if(preferences.checkInitialLaunch()) {
            markAppShortcutCreated();
        }
        else{
            clearAppShortcutFlag();
        }

        checkAppVersionUpgrade();

        preferences.incrementStartupSumCount();

        railConvertManager.run();

        // Built before initTabs and handleLaunchIntent, which both go through it.
        topFragmentController = new TopTabController(this, this, createStateBundle()) {
        };


        initTabs();

        handleLaunchIntent(true);
        if(!DeviceUtil.isGooglePlayServicesAvailable(this)){
            DeviceUtil.showGooglePlayServicesError(this);
        }

        dailyPushStats.sendDailyStats(this);
        appLinkManager.scheduleDeepLinkCheck();

        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Brings the search bar back if the header container was left invisible.
        if (findViewById(R.id.top_header_container).getVisibility() == View.INVISIBLE) {
            showSearchBar();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in SystemDialogReceiver's constructor and with addObserver
        // in onCreate. The receiver must be unregistered exactly once.
        closeReceiver.unregister();
        ProcessLifecycleOwner.get().getLifecycle().removeObserver(this);
        if (topFragmentController != null) {
            topFragmentController.unregisterPageCallback();
        }

        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        showSearchBar();

        // setIntent makes the getIntent call in onResume see this intent rather than the launch
        // one.
        setIntent(intent);

        readIntentExtras(intent);
        // Cleared so that a dialog-close broadcast from before this intent cannot keep
        // onActivityResult from finishing the screen.
        closeReceiver.dialogClosed = false;

        topFragmentController.restoreState(createStateBundle(), getFragmentTag(R.id.top_header_favorite_view));

        initTabs();
        handleLaunchIntent(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length == 0 || permissions.length == 0) {
            return;
        }

        switch (requestCode) {
            case 1: {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) { //ユーザーが「許可」を押してアクセスを許可した時
                    AudioInputHelper.startVoiceSearch(this, pendingPermissionView, pendingPermission);
                }


                // After a denial where no rationale is to be shown, a dialog offers a settings
                // button that starts the intentFactory intent as a new task.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.RECORD_AUDIO")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.mic_denied_again_title)).setMessage(getString(R.string.mic_denied_again_message))
                            .setPositiveButton(getString(R.string.tool_settings), (dialog, which) -> onSettingsDialogClicked(dialog, which));
                    builder.show();
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        appLinkManager.handleNewIntent(getIntent());

        // The watch badge is only turned on here, never off.
        if (preferences.getBoolean("tab_watch_badge_visible", false)) {
            setWatchBadge(true);
        }
    }

    @Override
    public void onItemClick(View pendingView, String message) {
        // 権限許可後の再開のために保持する
        this.pendingPermissionView = pendingView;
        this.pendingPermission = message;
        // Request code 1 matches the case handled in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
            AudioInputHelper.startVoiceSearch(this, pendingView, message);
            return;
        }

        ActivityCompat.requestPermissions(this, new String[]{"android.permission.RECORD_AUDIO"}, 1);
    }

    @Override
    protected void openSearchFragment() {
        // Passes the widget id, action and shortcut flag so that the search fragment can tell how
        // the screen was opened.
        Bundle savedInstanceTmpState = new Bundle();
        savedInstanceTmpState.putInt("widget", this.widgetId);
        savedInstanceTmpState.putString("intent", this.action);
        savedInstanceTmpState.putBoolean("app_shortcuts", this.appShortcuts);
        showSearchFragment(savedInstanceTmpState);
    }

    protected class SystemDialogReceiver extends BroadcastReceiver {
        /**
         * 登録先のコンテキスト
         */
        protected Context context = null;
        /**
         * Set by onReceive and read by onActivityResult; onNewIntent resets it to false.
         */
        public boolean dialogClosed = false;

        /**
         * コンストラクタ
         */
        public SystemDialogReceiver(Context ctx) {
            // Registers at once, so each instance must later call unregister on the same context.
            this.context = ctx;

            IntentFilter filter = new IntentFilter(
                    "android.intent.action.CLOSE_SYSTEM_DIALOGS");

            this.context.registerReceiver(this, filter);
        }

        /**
         * レシーバーの登録解除
         */
        public void unregister() {
            this.context.unregisterReceiver(this);
        }

        /**
         * レシーバー
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                this.dialogClosed = true;
                // Each close broadcast also updates the widget promotion setting, using the outer
                // activity's preferences.
                preferences.setWidgetPromotion();
            }
        }
    }

}
