/*
 * Opens a link in a web browser fragment, built on the no-search-bar browser, with both the title
 * and the URL passed to the action bar. createIntent puts only the URL in the intent, so the title
 * starts empty until a page title arrives. Each URL change resets the bar to a loading text with
 * no URL.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import jp.co.weltalin.android.ybuzzdetection.R;

public class YBuzzDetectionUrlLinkBrowserActivity extends YBuzzDetectionNoSearchBarBrowserActivity {
    /**
     * No title extra is added, so initViews reads a null title and updateTitle turns it into an
     * empty string.
     */
    public static Intent createIntent(Context context, String url) {
        final Intent intent = new Intent(context, YBuzzDetectionUrlLinkBrowserActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("EXTRA_YBROWSER_URL", url);
        return intent;
    }

    /**
     * The bar shows the loading text with an empty URL until onPageTitleReceived calls this
     * class's updateTitle with the page title.
     */
    @Override
    public void onTitleChanged(String title) {
        setActionBarTitle(getString(R.string.url_bar_loading), "");
        setupActionBar();
    }

    @Override
    public void onCreate(final Bundle saved) {
        super.onCreate(saved);
        initViews();
    }

    @Override
    protected void addFragment() {
        final Bundle args = new Bundle();
        args.putString("EXTRA_YBROWSER_TITLE", title);
        args.putString("EXTRA_YBROWSER_URL", url);

        final Fragment fragment = new WebBrowserFragment();
        fragment.setArguments(args);
        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    @Override
    protected void updateTitle() {
        // Without a title the URL is hidden as well, so the bar gets two empty strings; with a
        // title it shows that title and the current url.
        String displayUrl = url;
        if (TextUtils.isEmpty(title)) {
            title = "";
            displayUrl = "";
        }

        setActionBarTitle(title, displayUrl);
        setupActionBar();
    }

    /**
     * Returns true with no items, so this screen shows an empty options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
