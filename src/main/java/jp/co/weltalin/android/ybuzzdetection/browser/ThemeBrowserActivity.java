/*
 * Hosts a real-time search theme page in a tutorial fragment and lets a logged-in user add the
 * current theme to the watch list from the options menu. Each onTitleChanged call stores the URL
 * and parses a theme id and name from it. Those two fields drive the action bar title, which of
 * three menus is inflated, and what registerWatch adds. When the user is logged out, the menu item
 * starts the login flow instead, and onActivityResult retries the add when request code 1001 comes
 * back with the user logged in. The first successful add shows a short tip dialog, guarded by a
 * preference flag.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;

import jp.co.weltalin.android.ybuzzdetection.BaseRefreshFragment;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.login.YLoginHelper;
import jp.co.weltalin.android.ybuzzdetection.watch.UrlParser;
import jp.co.weltalin.android.ybuzzdetection.watch.WatchListManager;

public class ThemeBrowserActivity extends GeneratedThemeBrowserActivity {
    /**
     * Theme name parsed from the latest URL; resetWatchState sets it to an empty string.
     */
    private String watchTitle;

    private String browserUrl = "";
    private String watchId = "";
    private PreferenceManager preferenceManager;
    AnalyticsTracker tracker;
    /**
     * Runs the delayed tip dismissal; onDestroy removes anything still queued so the dismissal
     * does not run after teardown.
     */
    private final Handler tipHandler = new Handler();

    /**
     * The flag is set right after the tip is shown, so only the first add that reaches here shows
     * it.
     */
    private void showWatchTipOnce() {
        if (!preferenceManager.getBoolean("pref_key_watch_button_dialog", false)) {
            showWatchTip();
            preferenceManager.setBoolean("pref_key_watch_button_dialog", true);
        }
    }

    private void showWatchTip() {
        final View view = LayoutInflater.from(this).inflate(R.layout.custom_toast, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setView(view);
        AlertDialog dialog = builder.create();

        dialog.show();

        // Closes the tip after 4000 ms unless the user has cancelled it first.
        tipHandler.postDelayed(dialog::dismiss, 4000);
    }

    /**
     * Returns early when the theme is already in the watch list. A successful add sets RESULT_OK
     * for the caller, requests a menu rebuild through onPrepareOptionsMenu and sets the watch tab
     * badge preference. A failed add only logs a limit-dialog view.
     */
    private void registerWatch() {
        if (isWatchable(watchId)) {
            return;
        }
        if (WatchListManager.addWatch(watchId, watchTitle, this)) {
            setResult(RESULT_OK);
            showWatchTipOnce();
            invalidateOptionsMenu();
            preferenceManager.setBoolean("tab_watch_badge_visible", true);
        } else {
            tracker.logView(ScreenItemFactory.limitDialogItems(), buildTrackingParams());

        }
    }

    private YBuzzDetectionBrowserFragment getBrowserFragment() {
        return (YBuzzDetectionBrowserFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private HashMap<String, String> buildTrackingParams() {
        return ScreenItemFactory.analyticsParamsWithType(this, "result", "rltmsrch");
    }

    private boolean isWatchable(String id) {
        return WatchListManager.containsTheme(id);
    }

    /**
     * With both fields empty, onPrepareOptionsMenu falls back to the plain theme menu, and the
     * default theme title is restored.
     */
    public void resetWatchState() {
        watchId = "";
        watchTitle = "";
        setActionBarTitle(getString(R.string.title_realtimesearch_theme));
    }

    /**
     * Returns true without inflating anything, because the menu's contents are built in
     * onPrepareOptionsMenu on each invalidation.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void addFragment() {
        Bundle args = new Bundle();
        // browserUrl is read from the intent in onCreate before super.onCreate runs.
        args.putString("EXTRA_YBROWSER_URL", browserUrl);

        Fragment fragment = new TutorialFragment();
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    protected void updateTitle() {
        // On a URL containing /realtime/search/theme with a known theme name, that name becomes
        // the title. In every other case, including a theme URL with an empty name, the title
        // already held is shown unchanged.
        if (!TextUtils.isEmpty(watchTitle) && url.matches(".*/realtime/search/theme.*")) {
            title = watchTitle;
            setActionBarTitle(title);
        }
        else if (!url.matches(".*/realtime/search/theme.*") || TextUtils.isEmpty(watchTitle) && url.matches(".*/realtime/search/theme.*")) {
            setActionBarTitle(title);
        }
        showBackButton();
    }

    @Override
    protected BaseRefreshFragment getLogSender() {
        return getBrowserFragment();
    }

    /**
     * The value passed in is treated as the page URL. It replaces url and is parsed for the theme
     * id and name that the menu and updateTitle read.
     */
    @Override
    public void onTitleChanged(String title) {
        invalidateOptionsMenu();
        url = title;
        watchId = UrlParser.getThemeId(title);
        watchTitle = UrlParser.getThemeName(title);
    }

    /**
     * Registers the watch item once the user is logged in.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        if (requestCode == 1001 && YLoginHelper.isLoggedIn(this)) {
            registerWatch();
        }
    }

    @Override
    public void onCreate(final Bundle saved) {
        // browserUrl and preferenceManager are set before super.onCreate so they are ready for
        // anything run during creation.
        browserUrl = getIntent().getStringExtra("EXTRA_YBROWSER_URL");

        preferenceManager = new PreferenceManager(this);
        super.onCreate(saved);
        initViews();

        tracker.logView(ScreenItemFactory.combinedItems(false, true, false,
                false, true),
                buildTrackingParams());
    }

    @Override
    protected void onDestroy() {
        tipHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The click is logged first. A logged-out user is sent to login, and the add then happens
        // in onActivityResult; a logged-in user gets the add at once.
        if (item.getItemId() == R.id.menu_theme_watch_register) {
            tracker.logClick("sh", "watchreg");
            if (!YLoginHelper.isLoggedIn(this)) {
                YLoginHelper.launchLogin(this);
            } else {
                registerWatch();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Clearing first stops repeated invalidations from stacking items. A theme already in the
        // watch list gets the watch-list menu; a missing theme id or name gets the plain theme
        // menu; any other case gets the add-to-watch menu.
        menu.clear();
        final MenuInflater inflater = getMenuInflater();
        if (isWatchable(watchId)) {
            inflater.inflate(R.menu.menu_watch_list, menu);
        } else if (watchId.equals("") || watchTitle.equals("") || isWatchable(watchId)) {
            inflater.inflate(R.menu.menu_theme, menu);
        } else {
            inflater.inflate(R.menu.menu_theme_watch_add, menu);
        }
        return true;
    }
}
