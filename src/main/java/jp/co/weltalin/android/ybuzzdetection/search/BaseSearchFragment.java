/*
 * Base for search fragments: startSearch turns a keyword plus the subclass's search source into a
 * URL through BrowserLinks and opens it with a browser intent, and the two fields hold paging
 * state for subclasses.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

import android.content.Intent;

import jp.co.weltalin.android.ybuzzdetection.BaseRefreshFragment;
import jp.co.weltalin.android.ybuzzdetection.BrowserLinks;

public abstract class BaseSearchFragment extends BaseRefreshFragment {

    protected int searchPage = 0;
    protected boolean searchStarted = false;

    protected abstract String getSearchSource();

    public void startSearch(String keyword) {
        launchUrl(BrowserLinks.buildSearchUrl(keyword, getSearchSource()));
    }

    protected void launchUrl(String url) {
        // Skips the launch while the fragment is not added, so no intent is started from a
        // detached fragment.
        if(!this.isAdded()) return;
        Intent intent = BrowserLinks.browserIntent(activity, url);
        activity.startActivity(intent);
    }
}
