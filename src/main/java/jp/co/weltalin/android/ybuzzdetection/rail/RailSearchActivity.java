/*
 * Rail search screen that adds a rail to the saved list. It loads saved rails from
 * RailFavoriteStore, then passes a copy in a Bundle to a RailSearchFragment placed in
 * content_frame. Selecting a rail that is not already saved either shows a confirm dialog and
 * marks the rail pending, or shows the store's limit dialog when there is no room. The base-class
 * callbacks end the pending state: onRemoveRequested saves the rail and closes the screen, while
 * onKeepRequested only clears the flag. Both then refresh the fragment.
 */
package jp.co.weltalin.android.ybuzzdetection.rail;

import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;
import jp.co.weltalin.android.ybuzzdetection.search.RailFavoriteStore;
import jp.co.weltalin.android.ybuzzdetection.search.RailSearchFragment;
import jp.co.weltalin.android.ybuzzdetection.search.YSearchBox;

public class RailSearchActivity extends RailSearchBase  {
    @Inject AnalyticsTracker tracker;

    protected YSearchBox searchBox;
    private RailSearchFragment favoriteFragment;

    private RailFavoriteStore searchManager = null;
    /**
     * Loaded once in onCreate; it is not updated when a rail is added, because the screen closes
     * right after.
     */
    private List<RailData> favoriteList;

    /**
     * Makes a new ArrayList holding the same elements, since `putParcelableArrayList` requires an
     * ArrayList.
     */
    private <T> ArrayList<T> copyList(List<T> source) {
        ArrayList<T> copy = new ArrayList<>();
        copy.addAll(source);
        return copy;
    }

    /**
     * Sets the rail's pending flag and asks the fragment to redraw its results.
     */
    protected void addFavorite(RailData rail) {
        rail.pending = true;
        favoriteFragment.refreshResults();
    }

    private Bundle putFavoritesInBundle(Bundle bundle) {
        bundle.putParcelableArrayList("BUNDEL_RAIL_SEARCH_FAVORITE_LIST", copyList(favoriteList));
        return bundle;
    }

    @Override
    protected AnalyticsTracker getLogSender() {
        return tracker;
    }

    @Override
    protected HashMap<String, String> getLogParams() {
        return ScreenItemFactory.analyticsParamsWithType(this, "list", "srchdelay");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rail_search);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // show home | show custom view
            actionBar.setDisplayOptions(18);
            actionBar.setCustomView(R.layout.appbar);
            actionBar.setHomeButtonEnabled(true);
        }

        tracker.setPageId("2080359306");
        tracker.logView(ScreenItemFactory.searchItems(), getLogParams());

        searchBox = (YSearchBox)findViewById(R.id.edit_text_searchbox);

        // load saved favorites
        searchManager = new RailFavoriteStore(this);
        // Must be loaded before setupFavoriteFragment, which puts this list into the fragment's
        // arguments.
        favoriteList = searchManager.getRails();

        setupFavoriteFragment();
    }

    /**
     * Returns true without adding any items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Replaces whatever is in content_frame, so it can be called again without stacking fragments.
     */
    protected void setupFavoriteFragment() {
        searchBox.requestFocus();

        Bundle args = putFavoritesInBundle(new Bundle());
        favoriteFragment = new RailSearchFragment();
        favoriteFragment.setArguments(args);

        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, favoriteFragment, "TAG_FRAGMENT_SEARCH");
        ft.commit();
    }

    public void onRailSelected(RailData rail) {
        // Rails already saved are ignored, so no dialog opens for them.
        if (containsLine(rail, favoriteList)) {
            return;
        }

        if (searchManager.hasRoomForMore()) {
            // `show()` does not block, so the rail is marked pending while the confirm dialog is
            // still open.
            buildConfirmDialog(rail).show();
            addFavorite(rail);
        } else {
            searchManager.buildDialog().show();
        }
    }

    @Override
    protected void onRemoveRequested(RailData rail) {
        // Saves the rail to the store, then clears pending and closes the screen.
        searchManager.addRail(rail);
        rail.pending = false;

        favoriteFragment.refreshResults();
        finish();
    }

    @Override
    protected void onKeepRequested(RailData rail) {
        rail.pending = false;

        favoriteFragment.refreshResults();
    }

    @Override
    public void applyStatusStyle(TextView view, ImageView tackView, RailData rail, List<RailData> list) {
        super.applyStatusStyle(view, tackView, rail, list);
    }
}
