/*
 * Shows the stored favorites in a list, starts a search with a tapped entry, and lets the user
 * delete entries in an edit mode or open notification settings. A FavoritePushStore is created in
 * onActivityCreated and read again on every refresh. loadFavorites runs from onResume and after
 * each delete: it rebuilds the adapter and the id-to-position map, sends the screen log, and calls
 * updateViewState to set colors, panels and header buttons. The editMode flag is shared by the
 * header listeners, the row adapter and the item click handler, and each change to it is followed
 * by notifyDataSetChanged so visible rows rebind. The host activity must implement
 * TopicSelectionListener, which receives the chosen query in launchUrl.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.FavoriteSettingsActivity;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.TopicSelectionListener;
import jp.co.weltalin.android.ybuzzdetection.binding.DetailBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.ResultItemBinding;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.model.FavoriteItem;
import jp.co.weltalin.android.ybuzzdetection.presentation.notification.NotificationDialogCreator;
import jp.co.weltalin.android.ybuzzdetection.presentation.service.NotificationService;
import jp.co.weltalin.android.ybuzzdetection.useractionlogger.UserActionLoggerUtil.ScreenName;
import jp.co.weltalin.android.ybuzzdetection.useractionlogger.UserActionLoggerUtil;

/**
 * Shows the saved favorites as a list with an edit mode that reveals a delete button on every row.
 * The logger, notificationDialogCreator and settingsChecker fields are assigned from outside through
 * FavoriteFragmentInjector and are used without null checks.
 */
public class FavoriteFragment extends HiltBaseSearchFragment {

    // お気に入りID → リスト上の位置 のMap
    private HashMap<Integer, Integer> itemIdToPosition = null;

    // リストの管理および表示
    private FavoriteListAdapter adapter = null;

    // お気に入りの保存先
    private FavoritePushStore favoriteManager = null;

    // アクションバーの種類
    private int actionBarType;

    // 編集中かどうかを表す状態
    private boolean editMode = false;

    AnalyticsTracker logger;

    NotificationDialogCreator notificationDialogCreator;

    NotificationService settingsChecker;

    // 結果を受け取るためのInterfaceへの参照
    private TopicSelectionListener listener;

    private DetailBinding binding;

    /**
     * Builds the analytics parameters used by every log call in this fragment; isDialog is true
     * only for the delete confirmation dialog log.
     */
    protected HashMap<String, String> buildTrackingParams(boolean isDialog) {
        return ScreenItemFactory.analyticsParams(activity, "list", "favbox", isDialog);
    }

    /**
     * Returns the injected tracker, which stays null until FavoriteFragmentInjector.setLogger
     * assigns it.
     */
    @Override
    protected AnalyticsTracker getLogSender() {
        return logger;
    }

    @Override
    protected HashMap<String, String> getLogParams() {
        return buildTrackingParams(false);
    }

    //--------------------------------------------------------------------------
    // life cycle
    //--------------------------------------------------------------------------

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Listeners are wired here because binding exists only after onCreateView has run.
        binding.headerText.setOnClickListener(new EditStartClickListener());
        binding.headerSpan.setOnClickListener(new EditFinishClickListener());
        binding.footerText.setOnClickListener(new SettingsClickListener());

        // The store is created before updateViewState and showHintBanner because both query it;
        // the list itself is filled later in onResume.
        favoriteManager = new FavoritePushStore(activity);
        updateViewState();

        showHintBanner();
    }

    //
    // activity にアタッチされる時のコールバック。
    //
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // activity にインターフェースが実装されていない場合は、例外を投げる。
        if (!(context instanceof TopicSelectionListener)) {
            throw new ClassCastException("error YBuzzDetectionFragmentListener not implemented");
        }
        if (!(context instanceof Activity)) {
            throw new ClassCastException("error Activity not extended");
        }

        // Both checks run before the casts, so a context lacking either type fails here with
        // ClassCastException instead of failing on a later call.
        activity = (Activity) context;        // context を保存しておく
        listener = (TopicSelectionListener) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments must be non-null here, and a missing actionbar_type key yields 0 from
        // Bundle.getInt; sendScreenLog compares this value against FavSettingKind ordinals.
        super.onCreate(savedInstanceState);

        // ろぐパラメータ
        //
        itemIdToPosition = new HashMap<>();

        // アクションバーの種類を保存。
        //
        actionBarType = getArguments().getInt("actionbar_type");

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent and attachToParent false; the root is returned for the
        // framework to attach, and binding is kept for every later view access.
        binding = DataBindingUtil.inflate(inflater, R.layout.favorite_fragment, null, false);
        return binding.getRoot();
    }


    @Override
    public void onDestroy() {
        // コンテキストから結果を受け取るためのInterfaceへの参照
        if (listener != null) {
            listener = null;
        }

        // Detaching the adapter and then clearing it drops the list's references to the items;
        // activity is set to null, so a later loadFavorites call returns early.
        if (binding != null) {
            if (binding.listView != null) {
                binding.listView.setAdapter(null);
            }
        }

        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }

        if (activity != null) {
            activity = null;
        }

        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();

        // 画面表示のトレッキング
        UserActionLoggerUtil.Companion.send(ScreenName.FAVORITE);
        logger.setPageId("2080319559");
        logger.logView(null, buildTrackingParams(false));

        // Reloading on every resume rebuilds the list from the store, so entries changed while the
        // fragment was hidden appear.
        loadFavorites();
    }

    @Override
    protected void launchUrl(String url) {
        // リスナーに url を渡す。
        listener.onQuerySelected(url);

        // このフラグメントを取り除き、バックスタックを戻す。
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The removal is committed, and the back stack is then popped with flag 1, which is
        // FragmentManager.POP_BACK_STACK_INCLUSIVE, so the entry named TAG_FRAGMENT_FAVORITE and
        // everything above it are removed; executePendingTransactions applies the pending work
        // immediately.
        fragmentTransaction.remove(this);
        fragmentTransaction.commit();

        final String tag = "TAG_FRAGMENT_FAVORITE";
        getActivity().getSupportFragmentManager().popBackStack(tag, 1);
        getActivity().getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    protected String getSearchSource() {
        return "rts_bz_and_favlist";
    }

    //--------------------------------------------------------------------------
    // events
    //--------------------------------------------------------------------------

    //
    // リストアイテムをクリックしたら、そのワードで検索する。
    //
    private class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // 編集モードでは、単なる消去なのでタップは全部無視する。
            //
            if (editMode)
                return;

            ListView listView = (ListView) parent;
            final FavoriteItem item = (FavoriteItem) listView.getItemAtPosition(position);

            // ログ
            sendWordLog(item.getId(), "word");

            // 検索ワード
            String word = item.getQuery();

            // ワードを記録する
            AppShortcutRecorderApi25.getInstance().recordFavorite(word);

            // 検索を呼び出し、お気に入りをタッチする
            startSearch(word);
            // The store is touched with the tapped item's id only after the search has been
            // started.
            favoriteManager.touchFavorite(item.getId());
        }

    }


    // 編集開始ボタンを押した時。
    //
    private class EditStartClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // フッターは非表示になる
            binding.footerText.setVisibility(View.GONE);

            // ログ
            sendEvent("edit", "del");

            // 編集モードにして、ヘッダのボタンを切り替える
            editMode = true;
            // notifyDataSetChanged makes getView rebind each visible row with setExpanded(true);
            // mode 2 then hides the start button and shows the finish button. The logged item is
            // edit/fin because that button is now on screen.
            adapter.notifyDataSetChanged();
            updateEditButtons(2);

            // ログ
            logger.logView(
                    ScreenItemFactory.singleItemList("edit", "fin"),
                    buildTrackingParams(false)
            );
        }
    }

    // 編集終了ボタンを押した時。
    //
    private class EditFinishClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // フッターは表示に戻す
            binding.footerText.setVisibility(View.VISIBLE);

            // ログ
            sendEvent("edit", "fin");

            // 編集モードを終了して、ヘッダのボタンを切り替える
            editMode = false;
            // Mirror of the edit start handler: rows rebind collapsed, mode 1 restores the start
            // button, and edit/del is logged as the visible header item.
            adapter.notifyDataSetChanged();
            updateEditButtons(1);

            // ログ
            logger.logView(
                    ScreenItemFactory.singleItemList("edit", "del"),
                    buildTrackingParams(false)
            );
        }
    }

    // 設定ボタンを押した時。
    //
    private class SettingsClickListener implements View.OnClickListener {
        /**
         * When system notifications are off, only the dialog is shown and the settings activity is
         * not started; this relies on the injected settingsChecker and notificationDialogCreator
         * being set.
         */
        @Override
        public void onClick(View v) {

            // ログ
            sendEvent("edit", "push");

            // システム設定がOFFの場合
            //
            if (settingsChecker.isSystemEnabled() == false) {
                // ダイアログを出す。
                notificationDialogCreator.create();
            }
            // システム設定がONの場合
            //
            else {
                // お気に入り設定画面を起動する
                Intent intent = FavoriteSettingsActivity.createIntent(activity);
                startActivity(intent);
            }
        }
    }


    //
    // リストアイテムを削除したときのイベントリスナー
    //
    private class DeleteClickListener implements View.OnClickListener {
        /**
         * The id and query are captured for each row when getView binds it, so each delete button
         * targets its own favorite even when rows are recycled.
         */
        private int itemId;
        private String itemWord;

        public DeleteClickListener(int itemId, String itemWord) {
            super();
            this.itemId = itemId;
            this.itemWord = itemWord;
        }

        /**
         * After the removal, loadFavorites replaces the adapter with one built from the store's
         * new list, so the notify call acts on that new adapter. If the list is now empty,
         * updateViewState leaves edit mode and hides both header buttons.
         */
        private void onDeleteConfirmed(DialogInterface dialog, int which) {
            // 削除する
            favoriteManager.removeFavorite(itemId);
            loadFavorites();
            adapter.notifyDataSetChanged();

            // 削除ボタンでOKを押したログを送る。
            sendEvent("dialog", "ok");
        }

        /**
         * Cancelling changes nothing in the store; only the log is sent.
         */
        private void onDeleteCancelled(DialogInterface dialog, int which) {
            // 取り消しボタンで終了。

            // 取り消しボタンを押したログを送る。
            sendEvent("dialog", "cancel");
        }

        @Override
        public void onClick(View view) {

            sendEvent("favlist", "del");

            // The dialog is built against the attached activity, and the message inserts the
            // favorite's query through the string's format argument. Both buttons also close the
            // dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(getString(R.string.favorite_del_dialog_text, itemWord));
            builder.setPositiveButton(getString(R.string.dialog_del),
                    (dialog, which) -> onDeleteConfirmed(dialog, which));
            builder.setNegativeButton(getString(R.string.dialog_cnc),
                    (dialog, which) -> onDeleteCancelled(dialog, which));
            builder.show();

            // ダイアログ表示のログを送る。
            showConfirmDialog();
        }
    }

    // ログ送信関係
    //
    private void showConfirmDialog() {
        // Logs the dialog's ok and cancel items as a view with the dialog tracking parameters; the
        // dialog itself is shown by the caller.
        List<String> properties = new ArrayList<>();
        properties.add("ok");
        properties.add("cancel");
        logger.logView(
                ScreenItemFactory.itemListFromStrings("dialog", properties),
                buildTrackingParams(true)
        );
    }

    private void sendWordLog(int itemId, String linkTo) {
        // Positions are 1-based and come from the last loadFavorites. With favorites of ids 7 and
        // 3, the map holds 7 to 1 and 3 to 2, so tapping id 3 logs position 2. An id missing from
        // the map sends nothing.
        Integer position = itemIdToPosition.get(itemId);
        if (position != null) {
            logger.logClickWithPosition("favlist", linkTo, position);
        }
    }

    // 画面のトレッキング。
    //
    private void sendScreenLog() {
        // For any actionBarType matching neither ordinal, all three flags stay false and are
        // passed that way to editItems.
        boolean isSettingsVisible = false;
        boolean isReturnVisible = false;
        boolean isEditVisible = false;

        // アクションバーの種類に応じて表示するボタンを決める。
        if (actionBarType == ScreenItemFactory.FavSettingKind.FAV_SETTING.ordinal()) {
            isSettingsVisible = false;
            isReturnVisible = true;
            isEditVisible = true;
        } else if (actionBarType == ScreenItemFactory.FavSettingKind.RETURN_FAV_SETTING.ordinal()) {
            isSettingsVisible = true;
            isReturnVisible = true;
            isEditVisible = true;
        }

        logger.logView(
                ScreenItemFactory.editItems(favoriteManager.getFavorites().size(), isEditVisible, isSettingsVisible, isReturnVisible),
                buildTrackingParams(false)
        );
    }

    // ヘッダの編集ボタンを出し入れする
    //
    private void updateEditButtons(int mode) {
        // 0 hides both buttons for an empty list, 1 shows headerText (edit start), and 2 shows
        // headerSpan (edit finish). Any other value changes nothing.
        switch (mode) {
            case 0:
                binding.headerSpan.setVisibility(View.GONE);
                binding.headerText.setVisibility(View.GONE);
                break;
            case 1:
                binding.headerText.setVisibility(View.VISIBLE);
                binding.headerSpan.setVisibility(View.GONE);
                break;
            case 2:
                binding.headerText.setVisibility(View.GONE);
                binding.headerSpan.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Loads the drawable through ContextCompat and sets it on the ImageView with the given id
     * under the root view; activity must be non-null.
     */
    private void setIcon(int resId, int iconId) {
        Drawable icon = ContextCompat.getDrawable(activity, resId);
        ImageView iconImage = binding.getRoot().findViewById(iconId);
        iconImage.setImageDrawable(icon);
    }

    //
    // ヒントバナーを出す。
    //
    private void showHintBanner() {
        // With no favorites, the flag is left untouched, so the banner can still appear on a later
        // creation once a favorite exists.
        if (favoriteManager.getFavorites().size() > 0 && favoriteManager.isExplainEnabled()) {

            binding.rightPanel.setVisibility(View.VISIBLE);

            // バナーが選択されたら、非表示にする。
            binding.rightPanel.setOnClickListener(new HideBannerClickListener());

            // 一度表示したら、もう出さない。
            favoriteManager.setExplainEnabled(false);

        }
    }

    //
    // バナー表示を消す
    //
    private class HideBannerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Only visibility changes here; the store's flag was already cleared when the banner
            // was shown.
            binding.rightPanel.setVisibility(View.GONE);
        }
    }

    //
    // お気に入りリストのアダプタ
    //
    private class FavoriteListAdapter extends ArrayAdapter<FavoriteItem> {
        LayoutInflater inflater;

        FavoriteListAdapter(Context context, int resource, List<FavoriteItem> objects) {
            super(context, resource, objects);
            // The inflater is fetched once from the context passed in and reused for every row.
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FavoriteItem item = getItem(position);

            ResultItemBinding binding;
            View rowView;

            // A new row stores its binding as the view tag, so a recycled convertView reuses it
            // without inflating again. Each row, new or recycled, is then rebound to its item and
            // to the current editMode.
            if (convertView == null) {
                binding = DataBindingUtil.inflate(inflater, R.layout.favorite_adapter, parent, false);
                rowView = binding.getRoot();
                rowView.setTag(binding);
            } else {
                binding = (ResultItemBinding) convertView.getTag();
                rowView = convertView;
            }

            binding.setItem(item);
            binding.setExpanded(editMode);
            // A fresh DeleteClickListener replaces the previous one, so a recycled row never
            // deletes the item it showed before.
            binding.actionButton.setOnClickListener(null);
            binding.actionButton.setOnClickListener(
                    new DeleteClickListener(item.getId(), item.getQuery())
            );

            return rowView;
        }
    } // FavoriteListAdapter

    // お気に入りのリストをViewに出す。
    // 同時に画面のログを送る。
    //
    private void loadFavorites() {

        // Returns without doing anything after onDestroy, which sets activity to null.
        if (activity == null)
            return;

        List<FavoriteItem> favoriteItemList = favoriteManager.getFavorites();

        // A new adapter is created on every load instead of updating the old one, and it is backed
        // by the list returned by the store.
        adapter = new FavoriteListAdapter(activity, R.layout.favorite_adapter, favoriteItemList);

        // ログパラメータをつくりなおし。idをキーにポジションを探すので。
        itemIdToPosition.clear();
        for (int i = 0; i < favoriteItemList.size(); i++) {
            itemIdToPosition.put(favoriteItemList.get(i).getId(), i + 1);
        }
        // The screen log is sent before the adapter is attached, and it reads the store again to
        // get the count.
        sendScreenLog();

        binding.listView.setAdapter(adapter);
        binding.listView.setOnItemClickListener(new ItemClickListener());

        updateViewState();
    }

    //
    // お気に入りの数に応じた表示の設定
    //
    private void updateViewState() {
        // お気に入りが一つでもあれば、背景色を切り替える
        Context context = getContext();
        // The background color needs a context, so it is skipped while detached; the panel and
        // button visibility below is still set.
        if (context != null) {
            int prefColor = ContextCompat.getColor(context, R.color.favorite_pref_bg_color);
            int bkColor = prefColor;
            // The store is queried again here and below, so the count reflects the store at this
            // moment rather than the adapter.
            if (favoriteManager.getFavorites().size() != 0) {
                bkColor = ContextCompat.getColor(context, R.color.favorite_exist_bg_color);
            }
            binding.root.setBackgroundColor(bkColor);
        }

        if (favoriteManager.getFavorites().size() != 0) {

            binding.leftPanel.setVisibility(View.GONE);

            // Keeps the current mode's button: edit finish while editMode is true, edit start
            // otherwise.
            updateEditButtons(editMode ? 2 : 1);

            binding.footerText.setVisibility(View.VISIBLE);
            binding.emptyText.setVisibility(View.VISIBLE);
            binding.divider.setVisibility(View.VISIBLE);

        } else {

            // お気に入りが無い場合は編集モードを終了する
            editMode = false;
            // An empty list forces editMode off, so the next non-empty load shows edit start; mode
            // 0 hides both header buttons.
            updateEditButtons(0);

            setIcon(R.drawable.fave_book_half_tra_100, R.id.headerIcon);

            binding.leftPanel.setVisibility(View.VISIBLE);

            binding.footerText.setVisibility(View.GONE);
            binding.emptyText.setVisibility(View.GONE);
            binding.divider.setVisibility(View.GONE);
        }
    }
}
