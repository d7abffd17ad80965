/*
 * Base activity that coordinates a search box, a favorite button and two fragments swapped into
 * R.id.container. The search fragment opens when the box gains focus, and the favorite fragment is
 * toggled by the button. Focus changes, the back key, menu opening and lifecycle callbacks all
 * route through onFragmentTagChanged and popFragment, so opening one fragment closes the other and
 * the button's selected state stays in step. onCreate creates the favorite store, the response
 * receiver and the keyword store that later calls use. A favorite response with status 200
 * refreshes the button badge.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import jp.co.weltalin.android.ybuzzdetection.communication.ResponseReceiver;
import jp.co.weltalin.android.ybuzzdetection.search.FavoriteButton;
import jp.co.weltalin.android.ybuzzdetection.search.FavoriteFragment;
import jp.co.weltalin.android.ybuzzdetection.search.FavoritePushStore;
import jp.co.weltalin.android.ybuzzdetection.search.SearchFragment;
import jp.co.weltalin.android.ybuzzdetection.search.SearchKeywordStore;
import jp.co.weltalin.android.ybuzzdetection.search.YSearchBox;

/**
 * 検索機能の基本となるActivity
 */
public abstract class SearchBaseActivity extends InjectableActivityBase
        implements ResponseReceiver.ResponseListener
{

    /** メニュー選択状態(すべて) */
    protected static final int MENUTYPE_ALL = 1;

    /** タグ名(検索) */
    protected static final String TAG_FRAGMENT_SEARCH = "TAG_FRAGMENT_SEARCH";
    /** タグ名(お気に入り) */
    protected static final String TAG_FRAGMENT_FAVORITE = "TAG_FRAGMENT_FAVORITE";
    /** タグ名(設定) */
    protected static final String TAG_FRAGMENT_SETTING = "TAG_FRAGMENT_SETTING";

    /** 選択中のメニュー種別 */
    private int menuType = 0;

    /** お気に入り通知管理クラス */
    private FavoritePushStore favoriteManager = null;
    /** サーバーとの通信クライアント */
    private ResponseReceiver communicationClient = null;
    /** 検索キーワードのストア */
    private SearchKeywordStore searchHistory = null;

    /** 復帰時に検索ボックスをクリアするかどうかのフラグ */
    private boolean clearOnResume = true;
    /** 検索ボックスにフォーカスが当たったかどうか */
    private boolean searchFocused = false;

    /** お気に入りボタン */
    protected FavoriteButton favoriteButton;

    /**
     * Set only by initSearchBox when the layout has R.id.search_search_box; otherwise it stays
     * null, which updateSearchBox, clearSearchFocus and onDestroy check.
     */
    protected YSearchBox searchBox;
    /**
     * Also looked up in initSearchBox; the focus listener and updateSearchBox toggle hint and icon
     * opposite to the keyword.
     */
    protected TextView searchHint;
    protected ImageView searchIcon;

    /**
     * お気に入りフラグメントを表示する
     */
    private void showFavoriteFragment() {
        // アクションバーの種別
        ScreenItemFactory.FavSettingKind showTab = ScreenItemFactory.FavSettingKind.FAV_SETTING;
        // When bit value 2 of the display options is set, RETURN_FAV_SETTING is chosen. Its
        // ordinal, not the enum, reaches the fragment under actionbar_type.
        if ((getSupportActionBar().getDisplayOptions() & 2) != 0) {
            // ホーム表示のオプションが有効な場合
            showTab = ScreenItemFactory.FavSettingKind.RETURN_FAV_SETTING;
        }
        int actionBarType = showTab.ordinal();

        Bundle bundle = new Bundle();
        bundle.putInt("actionbar_type", actionBarType);

        FavoriteFragment fragment = new FavoriteFragment();
        fragment.setArguments(bundle);

        // お気に入りフラグメントの表示
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever is in the container, including a search fragment. The named
        // back-stack entry lets popFragment undo this inclusively.
        tran.replace(R.id.container, fragment, TAG_FRAGMENT_FAVORITE);
        tran.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        tran.addToBackStack(TAG_FRAGMENT_FAVORITE);
        tran.commit();
    }

    /**
     * 表示するフラグメントの切替時に動作
     * タグ変更時にFavoriteの選択状態をクリアする
     */
    private void onFragmentTagChanged(String nextTag) {
        // 選択済みボタンは完全にクリアにする
        clearFavoriteSelection();

        // Any other tag only deselects the button; nextTag must be non-null because equals is
        // called on it.
        if (nextTag.equals(TAG_FRAGMENT_FAVORITE)) {
            // 検索ボックスのフォーカスを外す
            searchBox.clearFocus();
        } else if (nextTag.equals(TAG_FRAGMENT_SEARCH)) {
            // 検索フラグメント表示時にはFavoriteを隠す
            popFragment(TAG_FRAGMENT_FAVORITE);
        } else if (nextTag.equals(TAG_FRAGMENT_SETTING)) {
            // 設定メニューが表示される場合、検索のフォーカスを外しお気に入りを閉じる
            clearSearchFocus();
        }
    }

    /**
     * 検索フォーカスを外す
     */
    private void clearSearchFocus() {
        // Skips the box when initSearchBox found none. If the box had focus, clearFocus fires
        // SearchFocusListener with hasFocus false, which removes the search fragment and may clear
        // the text.
        if (searchBox != null) {
            searchBox.clearFocus();
        }
        // Runs whether or not the box exists, so pausing or opening the menu always closes the
        // favorite fragment.
        popFragment(TAG_FRAGMENT_FAVORITE);
    }

    /* 各種リスナークラスの定義 */

    /**
     * 検索フォーカス処理用リスナー
     */
    protected class SearchFocusListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            // On focus loss, the search fragment is removed without popping the back stack
            // (inclusive false). The stack is popped only when searchFocused shows the box had
            // focus since the last back key.
            if (!hasFocus) {
                // フォーカスを失った場合、フラグメントの取り外し等を行う
                popFragment(TAG_FRAGMENT_SEARCH, false);
                // キーボードを隠す
                searchBox.hideKeyboard();
                // 検索ボックスをクリアする
                if (clearOnResume) {
                    // Runs only when clearOnResume is true; when it is false, the typed text and
                    // the hidden icon survive losing focus.
                    searchBox.setText("");
                    searchIcon.setVisibility(View.VISIBLE);
                }

                if (searchFocused) {
                    // 検索フラグメントのバックスタックを戻す
                    getSupportFragmentManager().popBackStack(TAG_FRAGMENT_SEARCH, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

            } else {
                // 検索タグに切り替え
                sendEvent("sh", "search");
                // Closes any favorite fragment before search opens in the same container.
                onFragmentTagChanged(TAG_FRAGMENT_SEARCH);
                // 検索フラグメントを表示
                openSearchFragment();
                searchIcon.setVisibility(View.GONE);
                // Stays true until onKeyDown resets it on back, so every later focus loss also
                // pops the search back-stack entry.
                searchFocused = true;
            }
        }
    }

    /**
     * お気に入りボタン用リスナー
     */
    private class FavoriteClickListener implements View.OnClickListener {

        private int viewId;

        private FavoriteClickListener(int viewId) {
            this.viewId = viewId;
        }

        @Override
        public void onClick(View v) {
            // This listener is only constructed with R.id.btn_favorite. The toggle reads whether
            // the favorite fragment is added: if it is not added, show is true.
            if (viewId == R.id.btn_favorite) {
                sendEvent("sh", "fav");
                boolean show = !isFragmentAdded(TAG_FRAGMENT_FAVORITE);
                setFavoriteShown(show);
            }
        }
    }

    /**
     * 引数のタグのフラグメントを返す
     */
    protected Fragment findFragmentByTag(String id) {
        return getSupportFragmentManager().findFragmentByTag(id);
    }

    /**
     * 指定のコンテナに表示されているフラグメントのタグを取得する
     */
    protected String getFragmentTag(int resId) {
        Fragment backFragment = getSupportFragmentManager().findFragmentById(resId);
        // Returns an empty string, not null, when the container is empty or its fragment has no
        // tag.
        if (backFragment == null || backFragment.getTag() == null) {
            return "";
        }
        return backFragment.getTag();
    }

    /**
     * 引数のフラグメントが有効か
     */
    protected boolean isFragmentAdded(String id) {
        Fragment fragment = findFragmentByTag(id);
        return (fragment != null && fragment.isAdded());
    }

    /**
     * お気に入りの選択状態をリセットする
     */
    protected void resetFavoriteState() {

        // お気に入りボタンをクリアにする
        clearFavoriteSelection();
    }

    /**
     * 指定タグのフラグメントを取り除く
     * バックスタックも指定タグまで戻す
     */
    protected void popFragment(String tag) {
        popFragment(tag, true);
    }

    /**
     * 指定タグのフラグメントを取り除く
     * @param inclusive バックスタックも指定タグまで戻す場合はtrue
     */
    protected void popFragment(String tag, boolean inclusive) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(tag);
        // With inclusive, the named entry and every entry above it are popped asynchronously. The
        // fragment found before the pop is still removed by a separate transaction.
        if (inclusive) {
            manager.popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        if (fragment != null) {
            FragmentTransaction tran = manager.beginTransaction();
            tran.remove(fragment);
            tran.commit();
        }
    }

    /**
     * すべてのFavoriteの選択状態をクリアする
     */
    protected void clearFavoriteSelection() {
        // favoriteButton is set only by initFavoriteButton, so callers such as onResume and
        // onKeyDown need that method to have found the button.
        favoriteButton.setSelected(false);
    }

    /**
     * 検索ボックスの初期化処理を行う
     */
    protected void initSearchBox() {
        // Returns without touching any field when the layout lacks the box.
        if (findViewById(R.id.search_search_box) == null) {
            return;
        }

        // フォーカス処理リスナーの適用
        searchBox = findViewById(R.id.search_search_box);
        searchBox.setOnFocusChangeListener(createFocusListener());

        searchHint = findViewById(R.id.searchHint);
        searchIcon = findViewById(R.id.searchIcon);
    }

    /**
     * Favoriteボタンの初期化処理
     */
    protected void initFavoriteButton() {
        if (findViewById(R.id.btn_favorite) == null) {
            return;
        }

        favoriteButton = findViewById(R.id.btn_favorite);
        // 選択時処理の設定
        favoriteButton.setOnClickListener(new FavoriteClickListener(R.id.btn_favorite));
    }

    /**
     * お気に入りフラグメントの表示・非表示を設定する
     * @param show フラグメントを表示する場合はtrue、それ以外はfalse
     */
    protected void setFavoriteShown(boolean show) {
        // Calling onFragmentTagChanged first deselects the button and drops search focus; the
        // branch below then sets the final selected state.
        onFragmentTagChanged(TAG_FRAGMENT_FAVORITE);

        if (show) {
            // お気に入り通知無効化
            favoriteManager.setFavoriteIconEnabled(false);
            favoriteButton.setBadge(false);
            // 表示状態にする
            favoriteButton.setSelected(true);
            // お気に入りフラグメントの表示
            showFavoriteFragment();
        } else {
            // 選択状態を解除する
            favoriteButton.setSelected(false);
            // お気に入りフラグメントを閉じる
            popFragment(TAG_FRAGMENT_FAVORITE);
        }
    }

    /**
     * @param clear 復帰時に検索ボックスをクリアする場合はtrue
     */
    protected void setClearOnResume(boolean clear) {
        // Read on focus loss and in onResume: true clears both the box text and the stored
        // keyword.
        clearOnResume = clear;
    }

    /**
     * @param type メニュー種別(MENUTYPE_ALLなど)
     */
    protected void setMenuType(int type) {
        // Only MENUTYPE_ALL inflates the search menu; the default 0 and any other value inflate
        // the favorite menu.
        this.menuType = type;
    }

    /**
     * 検索バーを表示する
     */
    protected void showSearchBar() {
        findViewById(R.id.searchBar).setVisibility(android.view.View.VISIBLE);
        // 検索ボックス関連の設定
        this.initSearchBox();
        // お気に入りボタン関連の設定
        this.initFavoriteButton();
    }

    /**
     * キーボードを表示する
     */
    protected void showSoftKeyboard() {
        // Posting defers the soft-input change to a later pass of this thread's message loop
        // instead of the current callback.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        });
    }

    /** 検索ボックスの表示を更新する */
    protected void updateSearchBox() {
        // Without a box nothing happens. When the box exists, searchHint and searchIcon come from
        // the same initSearchBox call, and searchHistory comes from onCreate.
        if (searchBox == null) {
            return;
        }

        String keyword = searchHistory.getKeyword();
        // A non-empty keyword hides the hint and icon and shows the box's search icon. Null or
        // empty shows them and the mic icon, with setText still receiving the keyword.
        if (!TextUtils.isEmpty(keyword)) {
            searchHint.setVisibility(View.GONE);
            searchIcon.setVisibility(View.GONE);
            searchBox.setText(keyword);
            searchBox.showSearchIcon();
        } else {
            searchHint.setVisibility(View.VISIBLE);
            searchIcon.setVisibility(View.VISIBLE);
            searchBox.setText(keyword);
            searchBox.showMicIcon(true);
        }
    }

    /**
     * お気に入りボタンのバッジ表示を切り替える
     */
    protected void updateFavoriteBadge() {
        // The badge shows only when no fragment has the favorite tag and the store's icon flag is
        // on; with the favorite page open, it stays off whatever the flag says.
        if (findFragmentByTag(TAG_FRAGMENT_FAVORITE) == null && favoriteManager.isFavoriteIconEnabled()) {
            // お気に入り通知を表示（お気に入りページは表示していないが通知有効化時）
            favoriteButton.setBadge(true);
        } else {
            // お気に入り通知を非表示
            favoriteButton.setBadge(false);
        }
    }

    /**
     * リクエスト応答時の処理
     * お気に入りの取得に成功した場合はバッジ表示を更新する
     */
    @Override
    public void onResponse(final int responseCode, final String url, String action, String response) {
        // Any other action, or a code other than 200, leaves the badge unchanged.
        if (responseCode == 200 && "favorite".equals(action)) {
            // お気に入りの状態更新
            updateFavoriteBadge();
        }
    }

    /**
     * 各種管理クラスを初期化する
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden at creation; onStart later replaces the soft-input mode with
        // ADJUST_PAN.
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // お気に入り通知の管理
        favoriteManager = new FavoritePushStore(this);
        // サーバーとの通信用リスナー
        communicationClient = new ResponseReceiver(this, this);
        // 検索キーワードのストアを取得
        searchHistory = SearchKeywordStore.getInstance();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        MenuInflater inflator = getMenuInflater();
        switch (menuType) {
            case MENUTYPE_ALL:
                inflator.inflate(R.menu.search, menu);
                break;
            default:
                inflator.inflate(R.menu.favorite, menu);
                break;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops responses reaching onResponse, and removing the focus listener keeps
        // teardown focus changes from popping fragments.
        if (communicationClient != null) {
            communicationClient.unregister(this);
        }
        if (searchBox != null) {
            searchBox.setOnFocusChangeListener(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            // バックボタンが押された時の動作
            clearFavoriteSelection();
            // Resetting searchFocused makes a later focus loss skip the extra popBackStack of the
            // search entry.
            searchFocused = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // メニュー表示時は検索・お気に入りを閉じる
        onFragmentTagChanged(TAG_FRAGMENT_SETTING);
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.

        switch (item.getItemId()) {
            case R.id.action_update:
                // 更新ボタン押下のログを送信する
                sendEvent("set", "upd");
                // Update deselects the favorite button and still passes the item to super.
                resetFavoriteState();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Clearing focus here goes through the focus listener, which removes the search fragment
        // and may clear the box.
        super.onPause();

        // 画面が見えなくなる時に検索フォーカスを外す
        clearSearchFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // With clearOnResume true, the stored keyword becomes null, so a later updateSearchBox
        // shows the empty state.
        if (clearOnResume) {
            searchHistory.setKeyword(null);
        }
        // Favoriteの選択状態をクリアにする
        clearFavoriteSelection();
    }

    /**
     * ソフトキーボード表示時は画面をパンする
     */
    @Override
    public void onStart() {
        super.onStart();
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * 検索ボックスクリック時の検索フラグメント表示
     */
    protected void openSearchFragment() {
        Bundle bundle = new Bundle();
        // Fixed arguments for a box tap: widget 0, no intent string and app_shortcuts false. Other
        // callers can pass their own bundle to showSearchFragment.
        bundle.putInt("widget", 0);
        bundle.putString("intent", null);
        bundle.putBoolean("app_shortcuts", false);
        showSearchFragment(bundle);
    }

    /**
     * 検索フラグメントの表示
     */
    protected void showSearchFragment(Bundle bundle) {
        // 検索フラグメントを表示
        SearchFragment fragment = new SearchFragment();
        fragment.setArguments(bundle);
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        // Uses the same container as the favorite fragment, so it replaces it; TAG_FRAGMENT_SEARCH
        // is the back-stack name the focus listener pops.
        tran.replace(R.id.container, fragment, TAG_FRAGMENT_SEARCH);
        tran.addToBackStack(TAG_FRAGMENT_SEARCH);
        tran.commit();
    }

    /**
     * フォーカス用リスナーの作成
     */
    protected SearchFocusListener createFocusListener() {
        return new SearchFocusListener();
    }

}
