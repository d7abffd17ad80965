/*
 * Hosts a SearchFragment for finding rails and adding one to the favorites. onCreate loads the
 * stored favorites and passes a copy of them to the fragment as arguments. Tapping a rail already
 * in the favorites does nothing. Otherwise the tap shows an add dialog and marks the rail
 * selected, or shows the store's limit dialog when the store is full. Each change to a rail's
 * selected flag is followed by searchFragment.refresh, and onRailRemoved adds the rail to the
 * store, clears its flag and closes the screen.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.data.YBuzzDetectionRailData;
import jp.co.weltalin.android.ybuzzdetection.search.FavoriteStore;
import jp.co.weltalin.android.ybuzzdetection.search.SearchFragment;
import jp.co.weltalin.android.ybuzzdetection.search.YSearchBox;

/**
 * 路線検索画面
 */
public class YBuzzDetectionRailSearchActivity extends BaseSearchActivity {
    protected YSearchBox searchBox;
    private List<YBuzzDetectionRailData> railDataList;
    private FavoriteStore favoriteStore = null;

    private SearchFragment searchFragment;

    private AnalyticsTracker analyticsTracker = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ybuzzdetection_rail_search);

        // ActionBarの設定
        ActionBar actionBar = getSupportActionBar();
        actionBar.c(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.b(R.layout.ybuzzdetection_search_box);
        actionBar.d(true);
        actionBar.f(true);


        AnalyticsTracker.initialize(this, "2080359306");

        analyticsTracker = new AnalyticsTracker(this, "2080359306");
        analyticsTracker.sendScreen(AnalyticsTracker.getSearchScreenName(), buildScreenParams());

        // searchBox and railDataList must be set before showSearchFragment, which focuses the box
        // and copies the list into the fragment arguments.
        searchBox = (YSearchBox) findViewById(R.id.deleteBox);

        favoriteStore = new FavoriteStore(this);
        railDataList = favoriteStore.load();

        showSearchFragment();
    }

    // 画面のパラメータ取得 ES
    @Override
    protected HashMap<String, String> buildScreenParams() {
        return AnalyticsTracker.buildParams(this, "list", "srchdelay");
    }

    // アナリティクスのトラッカーを取得
    @Override
    protected AnalyticsTracker getAnalyticsTracker() {
        return this.analyticsTracker;
    }

    /**
     * Bundle.putParcelableArrayList requires an ArrayList, so any List is copied into a new one
     * and the fragment gets a separate list rather than railDataList itself.
     */
    private <T> ArrayList<T> copyList(List<T> source) {
        ArrayList<T> result = new ArrayList<>();
        result.addAll(source);
        return result;
    }

    private Bundle putFavorites(Bundle arguments) {
        arguments.putParcelableArrayList("BUNDEL_RAIL_SEARCH_FAVORITE_LIST", copyList(railDataList));
        return arguments;
    }

    /**
     * 路線をお気に入りに登録して画面を閉じる
     */
    @Override
    protected void onRailRemoved(YBuzzDetectionRailData railData) {
        // 路線をお気に入り追加
        favoriteStore.add(railData);
        // 選択済みフラグをオフにセット
        railData.selected = false;
        // Depends on searchFragment having been created in showSearchFragment during onCreate; the
        // same holds for markSelected and onRailDeselected.
        searchFragment.refresh();

        // 画面を閉じる
        finish();
    }

    /**
     * 路線名一覧行タップ時の処理
     */
    public void onRailSelected(YBuzzDetectionRailData item) {
        // すでに登録されている路線の場合は何もしない
        if (isRegistered(item, railDataList)){
            // isRegistered checks the tapped item against the favorites loaded once in onCreate,
            // not against the current store.
            return;
        }

        // お気に入りリストが上限に達していなければダイアログを出して追加する
        if (!favoriteStore.isFull()) {
            Dialog dialog = createAddDialog(item);
            dialog.show();
            // The rail is flagged selected right after the add dialog appears, and the fragment is
            // refreshed so the list shows it as checked.
            markSelected(item);
        } else {
            // お気に入りリストが上限に達していたらダイアログで通知する
            Dialog dialog = favoriteStore.createLimitDialog();
            dialog.show();
        }
    }

    protected void markSelected(YBuzzDetectionRailData selectedRail) {
        selectedRail.selected = true;
        searchFragment.refresh();
    }

    @Override
    public void bindRailView(TextView nameView, ImageView checkView, YBuzzDetectionRailData railData, List<YBuzzDetectionRailData> favorites) {
        super.bindRailView(nameView, checkView, railData, favorites);
    }

    @Override
    protected void onRailDeselected(YBuzzDetectionRailData selectedRail) {
        selectedRail.selected = false;
        searchFragment.refresh();
    }

    /**
     * Fragment表示
     */
    protected void showSearchFragment() {
        searchBox.requestFocus();

        Bundle arguments = putFavorites(new Bundle());

        searchFragment = new SearchFragment();
        searchFragment.setArguments(arguments);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.b(R.id.favoriteList, searchFragment, "TAG_FRAGMENT_SEARCH");
        fragmentTransaction.b();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true without adding any items leaves the options menu empty.
        return true;
    }
}
