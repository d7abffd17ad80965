/*
 * Shows a web page in a plain browser fragment with a back button but no search bar, taking the
 * URL and title from the launching intent. initViews reads those extras, sets the layout, updates
 * the title and then adds the fragment; subclasses override addFragment and updateTitle to change
 * the fragment or the title display. Page titles reported by the web view replace the action bar
 * title. A full-screen web view hides the action bar until it is closed or back is pressed. A new
 * intent reloads the page with the new URL.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebChromeClient;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import jp.co.weltalin.android.ybuzzdetection.R;

public class YBuzzDetectionNoSearchBarBrowserActivity extends GeneratedNoSearchBarActivity
        implements BrowserChromeCallbacks {
    private boolean finishOnResult = false;
    /**
     * True while a full-screen web view is shown and the action bar is hidden.
     */
    private boolean customViewShown = false;

    protected String url = null;
    protected String title = null;

    private YBuzzDetectionBrowserFragment getBrowserFragment() {
        return (YBuzzDetectionBrowserFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * A second show request while one is already up shows the action bar again instead of hiding
     * it.
     */
    private void showCustomView(WebChromeClient.CustomViewCallback callback) {
        if (customViewShown) {
            hideCustomView();
        } else {
            customViewShown = true;
            getSupportActionBar().hide();
        }
    }

    /**
     * The URL is stored before loading; an empty or null URL finishes the activity instead, once.
     */
    private void loadUrl2(String url) {
        this.url = url;

        final String debugText = "Current URL " + this.url;
        if (!TextUtils.isEmpty(this.url)) {
            getBrowserFragment().getWebView().loadUrl(this.url);
        } else {
            if (!isFinishing()) {
                finish();
            }
        }
    }

    private void hideCustomView() {
        getSupportActionBar().show();
        customViewShown = false;
    }

    @Override
    public void onHideCustomView() {
        hideCustomView();
    }

    @Override
    public void onPageTitleReceived(String title) {
        // Each page title becomes the action bar title, with null shown as empty by updateTitle.
        this.title = title;
        updateTitle();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (10 == requestCode && finishOnResult) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }

        final YBuzzDetectionBrowserFragment fragment = getBrowserFragment();

        // Closing a full-screen view takes priority over web history, and in that case false is
        // returned.
        if (customViewShown) {
            fragment.hideCustomView();
            hideCustomView();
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
        // This reads the EXTRA_YBROWSER_URL extra. When that extra is missing, url
        // becomes null and loadUrl2 finishes the activity.
        url = intent.getStringExtra("EXTRA_YBROWSER_URL");
        // Writing into the fragment's own arguments keeps its stored URL matched to the page being
        // loaded, for example if the fragment is recreated.
        getBrowserFragment().getArguments().putString("EXTRA_YBROWSER_URL", url);
        loadUrl2(url);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onShowCustomView(WebChromeClient.CustomViewCallback callback) {
        showCustomView(callback);
    }

    protected void addFragment() {
        final Bundle args = new Bundle();
        args.putString("EXTRA_YBROWSER_TITLE", title);
        args.putString("EXTRA_YBROWSER_URL", url);

        final Fragment fragment = new YBuzzDetectionBrowserFragment();
        fragment.setArguments(args);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    /**
     * Extras are read before setContentView, and updateTitle runs before addFragment, so both see
     * the intent's title and URL.
     */
    protected void initViews() {
        final Intent intent = getIntent();
        title = intent.getStringExtra("EXTRA_YBROWSER_TITLE");
        url = intent.getStringExtra("EXTRA_YBROWSER_URL");

        setContentView(R.layout.activity_browser_no_searchbar);
        updateTitle();
        addFragment();
    }

    /**
     * A null title becomes "" so the action bar and later callers never get null.
     */
    protected void updateTitle() {
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        setActionBarTitle(title);
        showBackButton();
    }

    /**
     * URL changes are ignored in this class; the title follows onPageTitleReceived instead.
     */
    @Override
    public void onTitleChanged(String title) {
        // Do nothing
    }
}
