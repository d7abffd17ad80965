/*
 * Base activity for the top screen, whose bottom bar switches among a trend ViewPager2, a watch
 * fragment and a notification fragment. All three are held in one layout and are shown or hidden
 * rather than replaced. initTabs looks up both fragments and the views and installs the tab
 * listener, so it has to run after the layout is set; onResume and the menu handlers dereference
 * those fields. The tab listener updates visibility, badges and the menu, and logs a click.
 * Options-menu handling depends on the selected tab, and cleared badges are persisted through
 * PreferenceManager.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import java.util.HashMap;

import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;
import jp.co.weltalin.android.ybuzzdetection.view.BottomNavigationView;
import jp.co.weltalin.android.ybuzzdetection.watch.YBuzzDetectionWatchListEditActivity;
import jp.co.weltalin.android.ybuzzdetection.watch.YBuzzDetectionWatchTopFragment;

/**
 * 下部タブを持つTOP画面の基底Activityクラス
 */
public abstract class MainTabActivityBase extends SettingsInjectableActivityBase {

    /** 注目ワードフラグメント */
    private YBuzzDetectionWatchTopFragment watchTopFragment;

    /** トレンドのページャー */
    private ViewPager2 viewPager;

    /** 通知フラグメント */
    private NotificationFragment notificationFragment;

    /** タブ切替ボタン */
    private BottomNavigationView navigationView;

    /** 通知バッジ表示フラグ */
    private boolean notificationBadgeShown = false;

    /** 設定データクライアント */
    protected PreferenceManager preferences;

    /**
     * Tracker for the tab-click and screen-view logs; onCreate uses it right after super.onCreate,
     * so it has to be assigned by then.
     */
    jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker analytics;

    /** タブ切替リスナー */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {
                @Override
                public void onItemSelected(int menuId, boolean reselected) {
                    // Set in each handled case; the default case returns early, so no unknown id
                    // reaches the log call.
                    String trackTarget;
                    // 下バーのタブ切替
                    switch (menuId) {
                        case R.id.navigation_notifications:
                            trackTarget = "pushHistory";
                            // プッシュ履歴タブ
                            showNotificationTab();
                            // 通知バッジ非表示
                            if (notificationBadgeShown) {
                                // Hiding also writes false to tab_notification_badge, so initTabs
                                // will not show the badge on the next start.
                                setNotificationBadge(false);
                            }
                            break;
                        case R.id.navigation_home:
                            // The trend tab re-binds the fragment of the last viewed pager page
                            // through refreshCurrentTab.
                            trackTarget = "trend";
                            // 検索バーを表示
                            showSearchBar();
                            // 最後に表示していたタブを更新
                            refreshCurrentTab();
                            break;
                        case R.id.navigation_dashboard:
                            // Unlike the notification badge, the watch badge is hidden and its
                            // preference cleared on every selection, with no shown-flag check.
                            trackTarget = "watch";
                            // ウォッチリストタブ
                            showWatchTab();
                            // ウォッチリストバッジ非表示
                            setWatchBadge(false);
                            break;
                        // Unknown ids return before the visibility updates, so the current views
                        // and menu stay as they are and nothing is logged.
                        default:
                            // 不明なメニューが押されても処理しない
                            return;
                    }

                    // visibilityを更新
                    viewPager.setVisibility((menuId == R.id.navigation_home) ? View.VISIBLE : View.GONE);
                    // Exactly one area ends up visible; for example, navigation_dashboard leaves
                    // only the watch fragment's view VISIBLE, and the pager and notification view
                    // become GONE.
                    watchTopFragment.getView().setVisibility(
                            (menuId == R.id.navigation_dashboard) ? View.VISIBLE : View.GONE);
                    notificationFragment.getView().setVisibility(
                            (menuId == R.id.navigation_notifications) ? View.VISIBLE : View.GONE);
                    // オプションメニュー更新
                    invalidateOptionsMenu();

                    // アナリティクス送信
                    analytics.logClick("tabbar", trackTarget);
                }
            };

    /**
     * Starts the watch list editor for a result with request code 0.
     */
    private void openWatchListEdit() {
        Intent intent = YBuzzDetectionWatchListEditActivity.createIntent(this);
        startActivityForResult(intent, 0);
    }
    /**
     * Opens SettingsActivity with ACTION_VIEW through the application context.
     */
    private void openSettings() {
        Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        startActivity(intent);
    }
    private void shareApp() {
        AppUtils.shareText(this, getString(R.string.share_app_title));
    }
    /**
     * Logs a "set" click through the watch fragment's current logger, mapping four menu ids to
     * short event names. It does nothing when that logger is null or the id is not one of the
     * four, because eventName then stays empty.
     */
    private void trackSettingsAction(final int actionId) {
        jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker tracker = watchTopFragment
                .getCurrentLogger();
        if (tracker == null) {
            return;
        }

        String eventName = "";
        switch (actionId) {
            case R.id.action_share:
                eventName = "share";
                break;
            case R.id.action_settings:
                eventName = "setting";
                break;
            case R.id.action_edit_watches:
                eventName = "edit";
                break;
            case R.id.action_update:
                eventName = "upd";
                break;
        }
        if (!TextUtils.isEmpty(eventName)) {
            tracker.logClick("set", eventName);
        }
    }

    /**
     * Re-attaches the activity to the pager fragment at the position saved under last_view_tab. It
     * stops silently if there is no adapter, the saved position is -1, there is no fragment at
     * that position, or the fragment's class does not match its tab id.
     */
    private void refreshCurrentTab() {
        jp.co.weltalin.android.ybuzzdetection.top.TopPagerAdapter adapter = (jp.co.weltalin.android.ybuzzdetection.top.TopPagerAdapter)viewPager
                .getAdapter();
        if (adapter == null) {
            return;
        }

        int lastPosition = preferences.getInt("last_view_tab", -1);
        if (lastPosition == -1) {
            return;
        }

        Fragment current;
        if ((current = adapter.findFragmentByPosition(lastPosition)) == null) {
            return;
        }

        try {
            // The tab id, not the position, picks the cast; for example, a saved position 2 whose
            // tab id is 1 is treated as a PopListFragment and gets bindActivity. Ids outside 0 to
            // 6 make no call.
            switch (adapter.getTabId(lastPosition)) {
                case 0:
                    ((jp.co.weltalin.android.ybuzzdetection.top.TopFragment2)current)
                            .attachActivity(topActivity);
                    break;

                case 1:
                    ((jp.co.weltalin.android.ybuzzdetection.top.PopListFragment)current)
                            .bindActivity(topActivity);
                    break;

                case 2:
                    ((jp.co.weltalin.android.ybuzzdetection.top.RailDelayFragment)current)
                            .updateActivity(topActivity);
                    break;

                case 3:
                    ((jp.co.weltalin.android.ybuzzdetection.top.WebFragment)current)
                            .attachActivity(topActivity);
                    break;

                case 4:
                    ((jp.co.weltalin.android.ybuzzdetection.top.TopFragment)current)
                            .attachActivity(topActivity);
                    break;

                case 5:
                    ((jp.co.weltalin.android.ybuzzdetection.top.TopWebFragment)current)
                            .attachActivity(topActivity);
                    break;

                case 6:
                    ((jp.co.weltalin.android.ybuzzdetection.top.GameWebFragment)current)
                            .attachActivity(topActivity);
                    break;
            }
        } catch (ClassCastException ex) {
            // 想定外の型の場合は何もしない
        }

        return;
    }

    /**
     * 通知バッジ表示時に、タブバーの幅を画面幅に収めて下部中央に配置する。
     */
    private void updateTabBarWidth() {
        // Runs only while the badge flag is set. Width is the child count times bottom_nav_width,
        // clamped to the screen width; for example, 5 items at 200 px on a 720 px screen give 720
        // instead of 1000.
        if (notificationBadgeShown) {
            LinearLayout sv = findViewById(R.id.navigation_list);
            int count = sv.getChildCount();
            int width = count * getResources().getDimensionPixelSize(R.dimen.bottom_nav_width);
            int height = (int)getResources().getDimension(R.dimen.bottom_nav_height);
            int screenWidth = AppUtils.getScreenSize(getWindowManager()).x;
            if (screenWidth < width) {
                width = screenWidth;
            }
            CoordinatorLayout.LayoutParams params =
                    new CoordinatorLayout.LayoutParams(width, height);
            // 下部中央に配置
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            sv.setLayoutParams(params);
        }
    }

    /**
     * アナリティクス送信クラスのgetter
     * @return アナリティクス送信クラス
     */
    public jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker getAnalytics() {
        return analytics;
    }

    /**
     * アナリティクスのパラメータ設定
     * @return パラメータ
     */
    protected HashMap<String, String> getTrackingParams() {
        // onCreate sends these parameters with the tab-bar view log, and subclasses can override
        // them.
        return ScreenItemFactory.baseAnalyticsParams(this, "top");
    }

    /**
     * トレンドタブを選択する
     */
    protected void selectTrendTab() {
        // Nothing happens before initTabs has set navigationView, or when the trend tab is already
        // selected.
        if (navigationView != null && navigationView.getSelectedItemId() != R.id.navigation_home) {
            // タブ切替
            navigationView.setSelectedItemId(R.id.navigation_home);
        }
    }

    /**
     * 通知処理バッジの表示非表示を設定する
     * @param visible 通知処理バッジを表示する場合はtrue、それ以外はfalse
     */
    protected void setNotificationBadge(boolean visible) {
        // Showing only changes the view, while hiding also clears the persisted flag. The
        // notificationBadgeShown field is not changed here.
        if (visible) {
            findViewById(R.id.notification_badge).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.notification_badge).setVisibility(View.GONE);
            preferences.setBoolean("tab_notification_badge", false);
        }
    }

    /**
     * 注目ワードバッジの表示非表示を設定する
     * @param visible 注目ワードバッジを表示する場合はtrue、それ以外はfalse
     */
    protected void setWatchBadge(boolean visible) {
        // Same pattern as the notification badge but with the tab_watch_badge_visible key; only
        // hiding writes the preference.
        if (visible) {
            this.findViewById(R.id.watch_badge).setVisibility(View.VISIBLE);
        } else {
            this.findViewById(R.id.watch_badge).setVisibility(View.GONE);
            preferences.setBoolean("tab_watch_badge_visible", false);
        }
    }

    /**
     * 下部のタブを初期化する
     */
    protected void initTabs() {

        // 各フラグメントの初期化
        watchTopFragment = (YBuzzDetectionWatchTopFragment) getSupportFragmentManager().findFragmentById(R.id.bottom_navigation_watch_frag);
        // Both fragments must already exist in the layout, since their views are dereferenced
        // right after lookup.
        notificationFragment = (NotificationFragment) getSupportFragmentManager().findFragmentById(R.id.bottom_navigation_notification_frag);
        // フラグメントを非表示にしておく
        watchTopFragment.getView().setVisibility(View.GONE);
        notificationFragment.getView().setVisibility(View.GONE);

        navigationView = findViewById(R.id.bottom_navigation_view);
        viewPager = findViewById(R.id.view_pager);
        // トレンドは表示しておく
        viewPager.setVisibility(View.VISIBLE);
        // 通知バッジ表示
        if ((notificationBadgeShown =
                preferences
                        .getBoolean("tab_notification_badge", false))) {
            // The assignment inside the condition keeps the persisted flag in
            // notificationBadgeShown, which updateTabBarWidth and the notification tab branch read
            // later.
            setNotificationBadge(true);
        }

        // タブ切替リスナーの更新
        navigationView.setOnNavigationItemSelectedListener(navigationListener);
        // タブの選択状態を解除する
        navigationView.uncheckAll();

    }

    /**
     * 設定変更時に動作
     * @param newConfig 新しい設定
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The width clamp depends on screen width, so the bar is resized whenever the
        // configuration changes.
        super.onConfigurationChanged(newConfig);
        // タブバーの表示幅を変える
        updateTabBarWidth();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // アナリティクスの設定
        analytics.logView(ScreenItemFactory.tabbarItems(), getTrackingParams());
    }

    /**
     * メニュー表示時の処理を選択中のタブに応じて振り分ける
     * @param menu メニュー
     * @return トレンドタブでは親クラスの結果、それ以外はtrue
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // The watch tab lets the fragment prepare the menu, and the notification tab only logs;
        // both return true without calling super. Any other selection id that matches no case also
        // returns true.
        switch (navigationView.getSelectedItemId()) {
            case R.id.navigation_dashboard:
                watchTopFragment.prepareMenu(featureId, menu);
                break;
            case R.id.navigation_notifications:
                // メニュー表示のログ送信
                notificationFragment.sendShareLog();
                break;
            case R.id.navigation_home:
                // トレンドは親クラスで処理する
                return super.onMenuOpened(featureId, menu);
        }

        return true;
    }

    /**
     * For the watch and notification tabs every item is consumed by returning true, even an id
     * with no case. Only the trend tab or an id that matches no tab reaches super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        final int id = item.getItemId();
        // ウォッチタブを開いている時の処理
        switch (navigationView.getSelectedItemId()) {
            case R.id.navigation_dashboard:
                // ログ記録
                trackSettingsAction(id);

                // ウォッチタブ用の処理
                switch (id) {
                    case R.id.action_update:
                        watchTopFragment.notifyTabSelected();
                        break;
                    case R.id.action_edit_watches:
                        openWatchListEdit();
                        break;
                    case R.id.action_settings:
                        openSettings();
                        break;
                    case R.id.action_share:
                        shareApp();
                        break;
                }
                // 選択処理を行なった
                return true;
            case R.id.navigation_notifications:
                // お知らせタブ用の処理
                switch (id) {
                    case R.id.action_update:
                        // プッシュ履歴の更新
                        notificationFragment.sendUpdateLog();
                        notificationFragment.reload();
                        break;
                    case R.id.action_settings:
                        notificationFragment.sendSettingLog();
                        // 設定ボタン
                        openSettings();
                        break;
                    case R.id.action_share:
                        notificationFragment.sendShareSettingLog();
                        // 共有ボタン
                        shareApp();
                        break;
                }
                // 選択処理を行なった
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The parent's return value is ignored and true is always returned, so the menu is always
        // shown.
        super.onPrepareOptionsMenu(menu);

        final MenuItem deleteAllWatches = menu.findItem(R.id.action_edit_watches);
        if (deleteAllWatches != null) {
            // 現在ウォッチタブが選択されている場合のみ、かつワードが存在する場合のみ編集ボタンを表示
            deleteAllWatches.setVisible(navigationView.getSelectedItemId() == R.id.navigation_dashboard &&
                                                !jp.co.weltalin.android.ybuzzdetection.watch.WatchListManager.isEmpty());
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Invalidating the menu makes onPrepareOptionsMenu run again, so the edit item reflects
        // any watch-list change made while paused.
        invalidateOptionsMenu();
        // 注目ワードフラグメントの復帰処理
        watchTopFragment.checkTabsChanged();
        // タブバーの再描画
        updateTabBarWidth();
    }

}
