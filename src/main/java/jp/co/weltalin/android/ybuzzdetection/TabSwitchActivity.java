/*
 * Search activity variant that controls which of three tab strips shows under the app bar. It
 * expands the bar without animation before each tab change, search bar setup, favourite toggle and
 * focus change.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

public class TabSwitchActivity extends SearchBaseActivity {

    @Override
    protected SearchFocusListener createFocusListener() {
        return new TabFocusListener();
    }

    @Override
    protected void setFavoriteShown(boolean show) {
        expandAppBar();
        super.setFavoriteShown(show);
    }

    @Override
    protected void showSearchBar() {
        expandAppBar();
        showTab(TabType.RANKING);
        initSearchBox();
        initFavoriteButton();
    }

    protected void hideAllTabs() {
        expandAppBar();
        // Ranking tabs become INVISIBLE and keep their layout space, while the other two strips
        // become GONE and take none.
        findViewById(R.id.rank_tabs).setVisibility(View.INVISIBLE);
        findViewById(R.id.watch_tabs).setVisibility(View.GONE);
        findViewById(R.id.post_arrow_tab).setVisibility(View.GONE);
        initSearchBox();
        initFavoriteButton();
    }

    protected void expandAppBar() {
        AppBarLayout appBarLayout =
                findViewById(R.id.app_bar_layout);
        if (appBarLayout != null) {
            // Expands at once with no animation; a layout without app_bar_layout makes this a
            // no-op.
            appBarLayout.setExpanded(true, false);
        }
    }

    private enum TabType {
        RANKING, WATCH, NOTIFICATION
    }

    protected void showTab(TabType tabType) {
        // Exactly one of the three strips becomes VISIBLE and the other two GONE; for NOTIFICATION
        // only post_arrow_tab shows.
        findViewById(R.id.rank_tabs).setVisibility(tabType == TabType.RANKING ? View.VISIBLE : View.GONE);
        findViewById(R.id.watch_tabs).setVisibility(tabType == TabType.WATCH ? View.VISIBLE : View.GONE);
        findViewById(R.id.post_arrow_tab).setVisibility(tabType == TabType.NOTIFICATION ? View.VISIBLE : View.GONE);
    }

    protected void showNotificationTab() {
        expandAppBar();
        showTab(TabType.NOTIFICATION);
    }

    protected void showWatchTab() {
        expandAppBar();
        showTab(TabType.WATCH);
    }

    protected class TabFocusListener extends SearchFocusListener {
        protected TabFocusListener() {
            super();
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Expanding first opens the bar before the inherited focus handling runs.
            expandAppBar();
            super.onFocusChange(v, hasFocus);
        }
    }
}
