/*
 * Hosts the tabbed top screen and decides, from the launching intent, which tab to show and
 * whether to open a browser, log or rail screen on top of it. parseIntent copies intent extras
 * into fields, and createArguments, handleLaunch and the open methods then read those fields.
 * onCreate builds the helpers and the tab controller before calling handleLaunch(true).
 * onNewIntent parses the new intent again and calls handleLaunch(false). Screens started for a
 * result report back through onActivityResult, where a cancel on request codes 1, 2 or 4 also
 * closes this activity.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionRailBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionUrlLinkBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.common.ShortcutHelper;
import jp.co.weltalin.android.ybuzzdetection.data.YBuzzDetectionRailData;
import jp.co.weltalin.android.ybuzzdetection.fcm.FcmManager;
import jp.co.weltalin.android.ybuzzdetection.login.LoginHelper;
import jp.co.weltalin.android.ybuzzdetection.search.FavoriteStore;
import jp.co.weltalin.android.ybuzzdetection.search.SearchUrls;

/**
 * Tabs, the search bar and fragments call back into this activity through the implemented listener
 * interfaces, for example onSearchSelected, onRailSelected and onTabRefresh.
 */
public class YBuzzDetectionTopActivity extends BaseTabActivity
        implements View.OnClickListener, FragmentListener, SearchHelper.Listener, TabRefreshListener {
    /**
     * The launch fields below are overwritten on every parseIntent call, and each falls back to
     * its default (null, false or 0) when the intent lacks the extra.
     */
    private String widgetCreatedAt = null;
    private String url = null;
    private String dataUri = null;
    private boolean appShortcuts = false;
    private boolean appShortcutsRail = false;
    private String railId = null;
    private String title = null;
    private boolean startSearch = false;
    private int widgetType = 0;
    private int fcmType = 0;
    private String fcmSpaceId = null;
    private String action = null;
    private String referrer = null;
    private int tab = 0;
    /**
     * Registered in onCreate and unregistered in onDestroy; onActivityResult reads its
     * dialogClosed flag.
     */
    private CloseDialogReceiver closeDialogReceiver = null;
    private RailDataManager popController;
    private DialogHelper dialogHelper;
    private ResumeController resumeController;
    private DelayController delayController;
    private YBuzzDetectionRailData railData;
    private FcmManager fcmManager;
    private IntentParser intentParser;
    private TabController tabController;
    /**
     * Voice-search arguments kept between the permission request and onRequestPermissionsResult,
     * which does not receive them.
     */
    private View pendingView;
    private String pendingFirst;
    private String pendingSecond;

    /**
     * Registers itself in its constructor, so every instance needs exactly one matching unregister
     * call.
     */
    protected class CloseDialogReceiver extends BroadcastReceiver {
        protected Context context = null;
        public boolean dialogClosed = false;

        public CloseDialogReceiver(Context context) {
            this.context = context;
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            this.context.registerReceiver(this, filter);
        }

        public void unregister() {
            context.unregisterReceiver(this);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                // Once set, onActivityResult no longer finishes the activity on a canceled result;
                // onNewIntent clears the flag again.
                dialogClosed = true;
                localPreferences.onSystemDialogsClosed();
            }
        }
    }

    /**
     * Snapshot of the widget and push fields, so it reflects the latest intent only when called
     * after parseIntent.
     */
    private Bundle createArguments() {
        Bundle bundle = new Bundle();
        bundle.putString("from_widget_createdat", widgetCreatedAt);
        bundle.putInt("from_widget", widgetType);
        bundle.putInt("from_fcm", fcmType);
        return bundle;
    }

    /**
     * On the first launch the flag is set; on the next launch it is cleared and the shortcuts are
     * rebuilt once, and later launches skip both branches.
     */
    private void checkAppShortcut() {
        if (localPreferences.isFirstLaunch()) {
            localPreferences.putBoolean("app_shortcut", true);
        } else if (localPreferences.getBoolean("app_shortcut", false)) {
            localPreferences.putBoolean("app_shortcut", false);
            ShortcutHelper.updateShortcuts(this);
        }
    }

    private void showPopTab() {
        tabController.selectPopTab();
    }

    private void showDelayTab() {
        tabController.selectDelayTab();
    }

    private void showTvTab() {
        tabController.selectTvTab();
    }

    private void showTopicTab() {
        tabController.setPages(pages);
    }

    private void showTopWithArguments() {
        tabController.selectTopTab(createArguments());
        onTopTabShown();
    }

    /**
     * Routes by the parser's launch type, and markHandled runs before any branch. Types 4 and
     * unknown values fall back to the top tab; type 6 shows the top tab and then opens the rail
     * browser with request code 1, so canceling that browser also finishes this activity.
     */
    private void handleIntentAction() {
        int intentAction = this.intentParser.getLaunchType();
        this.intentParser.markHandled(this);
        if (intentAction == 1) {
            showTopWithArguments();
        } else if (intentAction == 2) {
            String detailUrl = this.intentParser.getDetailUrl();
            showTopWithArguments();
            openBrowser(detailUrl, false);
        } else if (intentAction == 3) {
            showPopTab();
        } else if (intentAction == 5) {
            showDelayTab();
        } else if (intentAction == 6) {
            String detailUrl = this.intentParser.getRailUrl();
            YBuzzDetectionRailData railData = this.intentParser.getRailData();
            showTopWithArguments();
            // railData is dereferenced here, so launch type 6 needs the parser to supply rail
            // data.
            openRailBrowser(detailUrl, railData.title, railData, 1);
        } else {
            showTopWithArguments();
        }
    }

    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package scheme points the settings screen at this app's own details page.
        intent.setData(Uri.parse("package:" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Any positive migration state is cleared and the login state refreshed; state 2 also resets
     * the dialog helper and enables it.
     */
    private void handleWidgetLaunch() {
        int fromWidget = localPreferences.getMigrationState(this);
        if (fromWidget > 0) {
            if (fromWidget == 2) {
                dialogHelper.reset();
                dialogHelper.setEnabled(true);
            }
            localPreferences.clearMigrationState(this);
            LoginHelper.updateLoginState(this, true);
        }
    }

    private void parseIntent(Intent intent) {
        appShortcuts = intent.getBooleanExtra("app_shortcuts", false);
        appShortcutsRail = intent.getBooleanExtra("app_shortcuts_rail", false);
        title = intent.getStringExtra("title");
        railId = intent.getStringExtra("rid");
        widgetType = intent.getIntExtra("widget", 0);
        startSearch = intent.getBooleanExtra("start_search", false);
        widgetCreatedAt = intent.getStringExtra("createdAt");
        fcmType = intent.getIntExtra("fcm", 0);
        fcmSpaceId = intent.getStringExtra("fcmSpaceId");
        // Normalized to an empty string so the equals checks in handleLaunch never run on null.
        action = intent.getAction() != null ? intent.getAction() : "";
        referrer = intent.getStringExtra("referrer");
        tab = intent.getIntExtra("tab", 0);
        url = intent.getStringExtra("url");
        railData = intent.getParcelableExtra("EXTRA_RAIL_DATA");
        dataUri = intent.getData() != null ? intent.getData().toString() : null;
        intentParser.parse(intent);
    }

    private void openUrlTop(String url) {
        openUrl(url, 0);
    }

    @Override
    protected void onRefresh() {
        tabController.refresh();
    }

    /**
     * requestPattern 0 counts as a push launch; for example openUrlTop passes 0, so openBrowser
     * uses plain startActivity unless a referrer is set.
     */
    protected void openUrl(String url, int requestPattern) {
        openBrowser(url, requestPattern == 0);
    }

    /**
     * URLs that are empty or outside the two accepted prefixes are ignored without feedback.
     * URL-link pages get their own browser activity. Non-push launches, and any launch with a
     * referrer, use request code 1, so canceling the browser closes this activity.
     */
    protected void openBrowser(String url, boolean isPush) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("https://search.weltalin.co.jp/realtime/")
                    || url.startsWith("https://tv.weltalin.co.jp/")) {
                Intent searchIntent;
                if (SearchUrls.isUrlLink(url)) {
                    searchIntent =
                            new Intent(getApplicationContext(), YBuzzDetectionUrlLinkBrowserActivity.class);
                } else {
                    searchIntent =
                            new Intent(getApplicationContext(), YBuzzDetectionBrowserActivity.class);
                }
                searchIntent.setAction(Intent.ACTION_VIEW);
                searchIntent.putExtra("EXTRA_YBROWSER_URL", url);
                if (!isPush || referrer != null) {
                    startActivityForResult(searchIntent, 1);
                } else {
                    startActivity(searchIntent);
                }
            }
        }
    }

    /**
     * Branch order sets the priority: assist actions, then the two custom actions, the parser's
     * launch type, widget type 4, rail shortcut, other widgets or shortcuts, push type 1, and
     * finally the default. newActivity is true only from onCreate, so a new intent in the default
     * branch keeps the current tab.
     */
    protected void handleLaunch(boolean newActivity) {
        // The search box keeps focus only for assist or long-press launches, or when start_search
        // was requested.
        if (!(action.equals(Intent.ACTION_ASSIST) || action.equals(Intent.ACTION_SEARCH_LONG_PRESS))
                && !startSearch) searchBox.clearFocus();
        if (action.equals(Intent.ACTION_ASSIST) || action.equals(Intent.ACTION_SEARCH_LONG_PRESS)) {
            searchBox.requestFocus();
            showTopWithArguments();
        } else if (action.equals("jp.co.weltalin.android.ybuzzdetection.top")) {
            tabController.selectTab(tab, createArguments());
        } else if (action.equals("jp.co.weltalin.android.ybuzzdetection.browser")) {
            showTopWithArguments();
            // widgetType doubles as the request pattern, so widget 0 opens the URL as a push with
            // no result.
            openUrl(dataUri, widgetType);
        } else if (intentParser.getLaunchType() != 0) {
            handleIntentAction();
        } else if (widgetType == 4) {
            showTopWithArguments();
            if (!TextUtils.isEmpty(url)) {
                openLog(url, 1);
            } else {
                Intent railTop =
                        new Intent(this, YBuzzDetectionRailSelectTopActivity.class);
                railTop.setAction(Intent.ACTION_VIEW);
                startActivity(railTop);
            }
        } else if (appShortcutsRail) {
            FavoriteStore favoriteStore = new FavoriteStore(getApplicationContext());
            YBuzzDetectionRailData data = favoriteStore.getRailData(railId);
            openRailBrowser(url, title, data, 1);
        } else if (widgetType != 0 || appShortcuts) {
            showTopWithArguments();
            if (!TextUtils.isEmpty(url)) {
                openLog(url, 1);
                return;
            }
            // Shortcut and search launches without a URL focus the search box and show the
            // keyboard instead of running the dialog or login check.
            if (startSearch || appShortcuts) {
                searchBox.requestFocus();
                showSoftKeyboard();
                return;
            }
            if (dialogHelper.shouldShow())
                dialogHelper.show(this);
            else {
                LoginHelper.updateLoginState(this, false);
                LoginHelper.checkLogin(this);
            }
        } else if (fcmType == 1) {
            showTopWithArguments();
            if (!TextUtils.isEmpty(url)) openLog(url, 0);
            // The notification is logged only when the push carried a space id, but
            // trackNotification and the tab reload always run for push type 1.
            if (fcmSpaceId != null) AnalyticsTracker.logNotificationOpened(this, fcmSpaceId);
            trackNotification(false);
            tabController.reload();
        } else {
            if (newActivity) showTopWithArguments();
            if (dialogHelper.shouldShow())
                dialogHelper.show(this);
            else {
                LoginHelper.updateLoginState(this, false);
                LoginHelper.checkLogin(this);
            }
        }
    }

    @Override
    public void onSearchSelected(String url) {
        openUrlTop(url);
    }

    @Override
    public void onTabRefresh() {
        tabController.reload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1, 2 and 4 are the browser, log and rail launches that should take this activity
        // down with them when canceled. That is skipped if it is already finishing or system
        // dialogs were closed since the last intent.
        if ((requestCode == 1 || requestCode == 2) || requestCode == 4) {
            if (resultCode == RESULT_CANCELED && !isFinishing()
                    && !closeDialogReceiver.dialogClosed)
                finish();
        } else if (requestCode == 3) {
            // Request code 3 comes from onRailSelected, and its result belongs to the current
            // tab's fragment.
            tabController.getCurrentFragment().onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == 1001) {
            fcmManager.retryRegistration();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the tab that is already shown scrolls it to the top instead of selecting it
        // again.
        if (tabController.isCurrentTab(id)) {
            tabController.scrollToTop();
            return;
        }
        // Cleared for ids that are not tabs, so onTabChanged runs only on a real tab switch.
        boolean resetTransition = true;
        if (R.id.tab_news == id) {
            sendClickLog("tab", "topicnw");
            showTopWithArguments();
        } else if (R.id.tab_realtime == id) {
            sendClickLog("tab", "popnw");
            showPopTab();
        } else if (R.id.tab_tv == id) {
            sendClickLog("tab", "tvnw");
            showTvTab();
        } else if (R.id.tab_delay == id) {
            sendClickLog("tab", "delaynw");
            showDelayTab();
        } else {
            resetTransition = false;
        }
        if (resetTransition) {
            tabController.onTabChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_top);

        initToolbar();
        initSearchBar();
        initNavigation();

        Intent intent = getIntent();
        intentParser = new IntentParser(intent);
        parseIntent(intent);
        closeDialogReceiver = new CloseDialogReceiver(this);

        // Assigned after the close-dialog receiver is registered; onReceive relies on this field.
        localPreferences = new LocalPreferences(getApplicationContext());
        dialogHelper = DialogHelper.getInstance(this);
        fcmManager = new FcmManager(getApplicationContext());
        popController = new RailDataManager(this);
        delayController = new DelayController(this);
        resumeController = new ResumeController(this);
        LoginHelper.initialize(this);
        checkAppShortcut();
        handleWidgetLaunch();
        localPreferences.updateLaunchCount();
        popController.load();

        // The tab controller has to exist before showTopicTab and handleLaunch, which both go
        // through it.
        tabController = new TabControllerImpl(this, getTabContainer(), createArguments());
        refreshTabState();
        showTopicTab();
        handleLaunch(true);
        fcmManager.register();
        delayController.start(this);
        resumeController.initialize();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When the menu is created, the search box container is shown again if it was left
        // invisible.
        if (findViewById(R.id.search_box_container).getVisibility() == View.INVISIBLE) {
            showSearchBox();
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before super so the registration made in onCreate is
        // released while the context is still alive.
        closeDialogReceiver.unregister();
        if (tabController != null) {
            tabController.release();
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initSearchBar();
        // setIntent makes onResume's getIntent return this new intent rather than the original
        // launch intent.
        setIntent(intent);
        parseIntent(intent);
        // Clears any earlier close so a cancel during this new launch finishes the activity again.
        closeDialogReceiver.dialogClosed = false;
        // The tab controller gets fresh arguments plus a tab view found by its resource id, before
        // the launch is routed.
        tabController.updateArguments(createArguments(), findTabView(2131296843));
        refreshTabState();
        handleLaunch(false);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result arrays are empty when the request was interrupted
        if (requestCode == 1 && grantResults.length > 0) {
            // Permission granted: voice search starts with the arguments stashed in
            // onVoiceSearchRequested.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                VoiceHelper.startVoiceSearch(this, pendingView, pendingFirst, pendingSecond, searchBox);
            }
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                boolean shouldShowRequestPermissionRationale =
                        ActivityCompat.shouldShowRequestPermissionRationale(
                                this, Manifest.permission.RECORD_AUDIO);
                // After a denial, a false rationale means the system will no longer prompt, so the
                // dialog offers a path to the app settings page instead.
                if (!shouldShowRequestPermissionRationale) {
                    new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.text_dialog_title_mic_permission))
                            .setMessage(getString(R.string.text_dialog_contents_mic_permission))
                            .setPositiveButton(getString(R.string.ok_button), (dialog, which) -> openAppSettings())
                            .show();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume against the current intent, which after onNewIntent is the latest
        // one.
        resumeController.handleIntent(getIntent());
    }

    @Override
    protected TabFragment createFragment() {
        // An attached favorite fragment takes precedence over the current tab's fragment.
        if (hasFragment("TAG_FRAGMENT_FAVORITE")) {
            return (TabFragment) findFragment("TAG_FRAGMENT_FAVORITE");
        }
        return tabController.getCurrentFragment();
    }

    @Override
    protected void saveState() {
        // The bundle goes only to the page-view log and is not saved instance state.
        Bundle outState = new Bundle();
        outState.putInt("widget", widgetType);
        outState.putString("intent", action);
        outState.putBoolean("app_shortcuts", appShortcuts);
        sendPageView(outState);
    }

    @Override
    protected void refreshViews() {
        super.refreshViews();
        tabController.refreshViews();
    }

    @Override
    public void onVoiceSearchRequested(View view, String first, String second) {
        // Stored before the permission check because a permission result arrives later without
        // these values.
        this.pendingView = view;
        this.pendingFirst = first;
        this.pendingSecond = second;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            VoiceHelper.startVoiceSearch(this, view, first, second, searchBox);
        } else {
            // Request code 1 matches the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    1);
        }
    }

    protected void openRailBrowser(
            String url, String title, YBuzzDetectionRailData railData, int requestCode) {
        // Empty or null URLs make this a no-op.
        if (TextUtils.isEmpty(url)) return;
        Intent searchIntent = new Intent(getApplicationContext(), YBuzzDetectionRailBrowserActivity.class);
        searchIntent.putExtra("EXTRA_RAIL_DATA", railData);
        searchIntent.setAction(Intent.ACTION_VIEW);
        searchIntent.putExtra("EXTRA_YBROWSER_URL", url);
        searchIntent.putExtra("EXTRA_YBROWSER_TITLE", title);
        // The caller picks the request code: 1 means a cancel finishes this activity, and 3 routes
        // the result to the current fragment.
        startActivityForResult(searchIntent, requestCode);
    }

    protected void openLog(String url, int requestPattern) {
        // Only realtime-search URLs open the log screen. url must not be null, since startsWith
        // would throw; the callers in this class check it with isEmpty first.
        if (!url.startsWith("https://search.weltalin.co.jp/realtime/")) return;

        Intent searchIntent = new Intent(getApplicationContext(), YBuzzDetectionLogActivity.class);
        searchIntent.setAction(Intent.ACTION_VIEW);
        searchIntent.putExtra("logType", requestPattern);
        searchIntent.putExtra("EXTRA_YBROWSER_URL", url);
        searchIntent.putExtra("EXTRA_RAIL_DATA", railData);
        // Pattern 0 is a push launch with no result; any other value uses request code 1, so a
        // cancel there closes this activity.
        if (requestPattern == 0) { // push
            startActivity(searchIntent);
            jp.co.weltalin.android.yssens.b_2.a("push");
        } else {
            startActivityForResult(searchIntent, 1);
        }
        // Turns off the transition animation for the log screen.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onRailSelected(String url, String title, YBuzzDetectionRailData data) {
        // Request code 3 sends the rail browser's result to the current tab fragment instead of
        // the cancel-to-finish handling.
        openRailBrowser(url, title, data, 3);
    }

    @Override
    public void onSearchSelectedSecondary(String property) {
        openUrlTop(property);
    }
}
