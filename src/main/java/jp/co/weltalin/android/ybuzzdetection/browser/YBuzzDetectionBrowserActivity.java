/*
 * Runs the main in-app browser with a search bar. It shows a favorite-capable browser fragment for
 * the URL and title taken from the intent, reloads it when a new intent or a picked title or query
 * arrives, and finishes when handed an empty URL. Page changes update the keyword store and the
 * search box is refreshed from it. While the activity is started, real-time search pages that are
 * not theme pages are registered for app indexing, and each new intent restarts that tracking. It
 * also hides the toolbar for full-screen web views and handles voice search, which may first need
 * the microphone permission.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.Arrays;

import jp.co.weltalin.android.ybuzzdetection.AudioInputHelper;
import jp.co.weltalin.android.ybuzzdetection.AudioInputListener;
import jp.co.weltalin.android.ybuzzdetection.BaseRefreshFragment;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.RecordTrackingHelper;
import jp.co.weltalin.android.ybuzzdetection.TopicSelectionListener;
import jp.co.weltalin.android.ybuzzdetection.ui.detection.DetectionResult;
import jp.co.weltalin.android.ybuzzdetection.search.SearchKeywordStore;
import jp.co.weltalin.android.ybuzzdetection.search.UrlUtils;
import jp.co.weltalin.android.ybuzzdetection.util.AppIndexer;

public class YBuzzDetectionBrowserActivity extends GeneratedYBuzzBrowserActivity
        implements BrowserChromeCallbacks, TopicSelectionListener, AudioInputListener {

    private SearchKeywordStore searchManager;
    private AppIndexer buzzTracker;

    private boolean finishOnResult = false;

    DetectionResult detectionResult;

    // state for audio input while requesting permission
    private View pendingView;
    private String pendingText;

    /**
     * True while a full-screen web view is up and the toolbar is hidden; the back key checks it
     * before web history.
     */
    private boolean customViewShown = false;

    /**
     * Current page URL. It comes from the intent at first and is then replaced by each loadUrl3
     * call and by onNewIntent.
     */
    protected String url = null;
    protected String title = null;
    protected boolean favoriteExplain = false;

    /**
     * Indexes only real-time search URLs that carry a page query and are not theme pages. A
     * real-time search URL with a query builds a web-search URI from that query and starts
     * indexing; a theme URL, or one without a query, does nothing.
     */
    private void startTracking() {
        String query = UrlUtils.getPageParam(url);
        if (UrlUtils.isRealtimeSearchUrl(url) && !TextUtils.isEmpty(query)) {
            if (!UrlUtils.isThemeUrl(url)) {
                String path = RecordTrackingHelper.buildWebSearchUri(query, "rts_bz_and_appindex_api");
                buzzTracker.buildAction(query, url, path);
                buzzTracker.startIndexing();
            }
        }
    }

    /**
     * Ends indexing unconditionally, even if startTracking started nothing; it runs from onStop
     * and before each restart in onNewIntent.
     */
    private void stopTracking() {
        buzzTracker.endIndexing();
    }

    private FavoriteBrowserFragment getBrowserFragment() {
        return (FavoriteBrowserFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * A second show request while one is already up restores the toolbar and clears the flag
     * instead of hiding the toolbar again.
     */
    private void showCustomView(WebChromeClient.CustomViewCallback callback) {
        if (customViewShown) {
            showToolbar();
        } else {
            customViewShown = true;
            findViewById(R.id.toolbar).setVisibility(View.GONE);
        }
    }

    private void onPermissionDialogOk(DialogInterface dialog, int which) {
        openAppSettings();
    }

    /**
     * The URL is stored before loading, so url reflects the last request. An empty or null URL
     * finishes the activity instead, and the isFinishing check avoids calling finish twice.
     */
    private void loadUrl3(String url) {
        this.url = url;
        String debugText = "Current URL " + this.url;
        if (!TextUtils.isEmpty(this.url)) {
            getBrowserFragment().getWebView().loadUrl(this.url);
        } else {
            if (!isFinishing()) {
                finish();
            }
        }
    }

    private void showBrowserFragment() {
        Bundle args = new Bundle();
        args.putString("EXTRA_YBROWSER_TITLE", title);
        args.putString("EXTRA_YBROWSER_URL", url);
        args.putBoolean("EXTRA_FAVORITE_EXPLAIN", favoriteExplain);

        Fragment fragment = new FavoriteBrowserFragment();
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    /**
     * A null title is normalised to an empty string here. onCreate runs this before
     * showBrowserFragment, so the fragment receives "" rather than null.
     */
    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(18);
        showBackButton();
        setMenuType(1);
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
    }

    private void showToolbar() {
        findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
        customViewShown = false;
    }

    private void openAppSettings() {
        // Reached from the OK button of the microphone permission dialog.
        startActivity(detectionResult.createIntent(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onHideCustomView() {
        showToolbar();
    }

    @Override
    public void onTitleChanged(String title) {
        // The value passed in is handed to the keyword store as a URL, and the search box is then
        // refreshed from the store.
        searchManager.updateFromUrl(title);
        updateSearchBox();
    }

    @Override
    public void onPageTitleReceived(String title) {
        // Do nothing
    }

    @Override
    public void onTitleSelected(final String title) {
        // The selected value is loaded as a URL, so an empty one finishes the activity.
        loadUrl3(title);
    }

    @Override
    public void onQuerySelected(final String query) {
        loadUrl3(query);
        clearFavoriteSelection();
    }

    @Override
    protected BaseRefreshFragment getLogSender() {
        // While the favorite fragment is added under its tag, it receives log calls; otherwise the
        // browser fragment in the container does.
        if (isFragmentAdded("TAG_FRAGMENT_FAVORITE")) {
            return (BaseRefreshFragment) findFragmentByTag("TAG_FRAGMENT_FAVORITE");
        } else {
            return getBrowserFragment();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (10 == requestCode && finishOnResult) {
            finish();
        }
    }

    @Override
    public void onCreate(final Bundle saved) {
        // Here super.onCreate runs first, and the intent extras are read before the toolbar and
        // fragment are built from them.
        super.onCreate(saved);

        Intent intent = getIntent();
        title = intent.getStringExtra("EXTRA_YBROWSER_TITLE");
        url = intent.getStringExtra("EXTRA_YBROWSER_URL");
        favoriteExplain = intent.getBooleanExtra("EXTRA_FAVORITE_EXPLAIN", false);

        searchManager = SearchKeywordStore.getInstance();
        buzzTracker = new AppIndexer(this, 0);

        setContentView(R.layout.activity_browser_center);
        setupToolbar();
        showSearchBar();
        showBrowserFragment();
        setClearOnResume(false);
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is handled in this order: back while the favorite fragment is present goes to the
        // superclass; an open full-screen view is closed and false is returned; web history is
        // walked back; and only with no history does the superclass handle it.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        if (findFragmentByTag("TAG_FRAGMENT_FAVORITE") != null) {
            return super.onKeyDown(keyCode, event);
        }

        final YBuzzDetectionBrowserFragment fragment = getBrowserFragment();

        if (customViewShown) {
            fragment.hideCustomView();
            showToolbar();
            return false;
        }
        if (fragment != null && fragment.hasWebHistory()) {
            fragment.getWebView().goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);

        // An intent with no URL is ignored entirely, leaving the current page and favoriteExplain
        // as they were.
        final String newUrl = intent.getStringExtra("EXTRA_YBROWSER_URL");
        if (TextUtils.isEmpty(newUrl)) {
            return;
        }
        url = newUrl;
        favoriteExplain = intent.getBooleanExtra("EXTRA_FAVORITE_EXPLAIN", false);
        // Keep the fragment's arguments in sync with the new URL.
        final Bundle args = getBrowserFragment().getArguments();
        args.putString("EXTRA_YBROWSER_URL", url);
        args.putBoolean("EXTRA_FAVORITE_EXPLAIN", favoriteExplain);
        // load url
        clearFavoriteSelection();
        loadUrl3(url);
        // tracking
        stopTracking();
        // Restarting after the reload makes indexing follow the url that loadUrl3 has just stored.
        startTracking();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode, final String[] permissions, final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results that include RECORD_AUDIO are handled. grantResults[0] is read because
        // onItemClick asks for that single permission.
        if (grantResults.length == 0 || permissions.length == 0
                || !Arrays.asList(permissions).contains(Manifest.permission.RECORD_AUDIO)) {
            return;
        }
        // If granted, voice search starts with the view and text that onItemClick saved before
        // asking.
        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            AudioInputHelper.startVoiceSearch(this, pendingView, pendingText);
        }
        // If denied and the system no longer offers a rationale, as after a permanent denial, a
        // dialog explains the need and its OK opens the app settings.
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.permission_record_title));
            builder.setMessage(getString(R.string.permission_record_message));
            builder.setPositiveButton(getString(R.string.text_ok), (dialog, which) -> onPermissionDialogOk(dialog, which));
            builder.show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        startTracking();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopTracking();
    }

    @Override
    public void onShowCustomView(WebChromeClient.CustomViewCallback callback) {
        showCustomView(callback);
    }

    @Override
    public void onItemClick(View view, String currentText) {
        // The view and text are saved first, because the permission request answers asynchronously
        // and onRequestPermissionsResult needs them to start the search.
        pendingView = view;
        pendingText = currentText;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {
            AudioInputHelper.startVoiceSearch(this, view, currentText);
        } else {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.RECORD_AUDIO }, 1);
        }
    }

    @Override
    protected void openSearchFragment() {
        // The watch flag tells the search screen whether the page now shown is a theme page; the
        // other bundle entries are fixed values.
        boolean watch = UrlUtils.isThemeUrl(getBrowserFragment().webView.getUrl());
        Bundle bundle = new Bundle();
        bundle.putInt("widget", 0);
        bundle.putString("intent", null);
        bundle.putBoolean("app_shortcuts", false);
        bundle.putBoolean("watch", watch);
        showSearchFragment(bundle);
    }

}
