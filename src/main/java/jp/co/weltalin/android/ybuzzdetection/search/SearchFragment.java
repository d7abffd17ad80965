/*
 * Search dialog fragment: onCreate reads the launch flags from the arguments, onAttach keeps the
 * host activity as an AudioInputListener, and onActivityCreated wires the window's search box to a
 * text watcher, mic taps and editor actions. onStart creates the SearchSuggestView, and from then
 * on each text change is forwarded to its searchSuggestions. Queries from the keyboard or
 * searchFrom run through startSearch, which counts the search, hides the keyboard and submits
 * non-empty queries to the controller. The clear-history button follows historyVisible and is
 * hidden while the box has text, and getSearchSource derives the analytics source tag from the
 * launch flags, sourceType and watch.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import jp.co.weltalin.android.ybuzzdetection.AudioInputListener;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.SearchRepository;

/**
 * 検索ダイアログのフラグメント
 */
public class SearchFragment extends HiltSearchFragment implements View.OnClickListener {

    //------------------------------------------------------------------------------
    // プライベートメンバ変数

    AnalyticsTracker tracker;

    /**
     * Handed to each new SearchSuggestView created in onStart.
     */
    SearchRepository repository;

    private YSearchBox searchBox;
    private TextView placeholderView;
    private View clearHistoryButton;

    private SearchTextWatcher textWatcher;
    /**
     * Set in onAttach and cleared in onDetach, so mic taps after detaching do nothing.
     */
    private AudioInputListener hostListener;
    private String intentAction = null;
    /**
     * 0 until searchFrom sets it; the field is private and only searchFrom assigns it, so later
     * searches keep the last source type.
     */
    private int sourceType = 0;

    /** サジェストコントローラ */
    protected SearchSuggestView suggestionController;

    /** ウォッチかどうか */
    private boolean watch = false;

    /** 検索履歴が表示されているか */
    private boolean historyVisible = false;

    //------------------------------------------------------------------------------
    // プライベートメソッド

    /** クエリテキスト初期化 */
    private void syncQueryText() {
        try {
            // A null text is treated as empty; writing it back fires the watcher before the icon
            // is chosen.
            String query = ((searchBox.getText() == null) ? "" : searchBox.getText().toString());
            if (TextUtils.isEmpty(query)) query = "";
            searchBox.setText(query);
            searchBox.setSelection(query.length());

            // Empty text gets showMicIcon(true), anything else the search icon; any exception is
            // only printed.
            if ("".equals(query)) {
                searchBox.showMicIcon(true);
            }else{
                searchBox.showSearchIcon();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 音声入力ボタンタップリスナ @param view View */
    private void onMicTouched(final View view) {
        // Does nothing once detached; otherwise the host gets the tapped view and the current
        // source tag.
        if (hostListener != null) hostListener.onItemClick(view, getSearchSource());
    }

    /** エディタアクションリスナ @param view TextView @param actionId int @param event KeyEvent @return boolean */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Only send and search actions run a query; any other action returns true.
        if ((actionId == EditorInfo.IME_ACTION_SEND) || (actionId == EditorInfo.IME_ACTION_SEARCH)) {
            Editable query = searchBox.getText();

            // Leading horizontal whitespace is stripped only for this check: "  " returns false
            // and leaves the action unhandled, while "  abc" searches with the spaces kept.
            if (query != null && !query.toString().replaceFirst("^[\\h]+", "").isEmpty()) {
                startSearch(query.toString());
            } else {
                return false;
            }
        }
        return true;
    }

    /** クリアボタンの表示非表示を切り替える */
    private void updateClearButton() {
        if (historyVisible) {
            clearHistoryButton.setVisibility(View.VISIBLE);
        } else {
            clearHistoryButton.setVisibility(View.GONE);
        }
    }

    //------------------------------------------------------------------------------
    // パブリックメソッド

    /** ソース識別付きの検索クエリを入力する @param query String @param sourceType int */
    public void searchFrom(final String query, final int sourceType) {
        // Stored before startSearch so getSearchSource sees the new type; 1 and 2 map to the
        // history and assist tags.
        this.sourceType = sourceType;
        startSearch(query);
    }

    /** 履歴を削除する */
    public void clearHistory() {
        // The history is reset on a background thread, after which the controller searches the
        // current text again; the button is hidden at once without waiting for it.
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                SearchSuggestView.prepareHistory(activity);
                suggestionController.searchCurrentText();
            }
        });
        t.setPriority(10);
        t.start();
        historyVisible = false;
        updateClearButton();
    }

    /** 検索履歴がある場合は true を返す */
    protected boolean hasSearchHistory() {
        // Queries every row with no filter; the cursor must be non-null and is closed in finally
        // even if counting throws.
        Cursor cursor = SearchHistoryStore.getInstance(activity.getApplicationContext())
                .queryHistory(null, null, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    //------------------------------------------------------------------------------
    // ユーティリティメソッド

    /**
     * 現在の画面設定に応じた検索の入力元を示す値を返す。
     *
     * @return String
     */
    @Override
    protected String getSearchSource() {
        // Returns an empty tag while not added to an activity.
        if (!isAdded()) return "";
        // Checks run in priority order: widget page, then sourceType, then intent and watch flags;
        // searchPage 3 gives "rts_bz_and_rtswidget" whatever sourceType is.
        if (searchPage == 1) return "rts_bz_and_widget";
        if (searchPage == 3) return "rts_bz_and_rtswidget";
        if (sourceType == 1) {
            return (watch) ? "rts_bz_and_ibr_watch_history" : "rts_bz_and_ibr_history";
        } else if (sourceType == 2) {
            return (watch) ? "rts_bz_and_ibr_watch_assist" : "rts_bz_and_ibr_assist";
        }
        if (intentAction == null) {
            if (watch) return "rts_bz_and_ibr_watch";
        } else {
            // With an intent action, assist wins over the app shortcut flag, which wins over
            // watch; a non-assist action with searchStarted false and watch true gives
            // "rts_bz_and_ibr_watch".
            if (intentAction.equals(Intent.ACTION_ASSIST)) return "rts_bz_and_assist";
            if (searchStarted) return "rts_bz_and_appshortcuts_search";
            if (watch) return "rts_bz_and_ibr_watch";
        }
        return "rts_bz_and_ibr";
    }

    /** キーボードを非表示にする @param currentFocus View @return boolean */
    boolean hideKeyboard(View currentFocus) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return (inputManager != null) && inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    //------------------------------------------------------------------------------
    // コールバックリスナ

    /** ログ出力先取得 @return {@link AnalyticsTracker} */
    @Override
    protected AnalyticsTracker getLogSender() {
        return tracker;
    }

    //------------------------------------------------------------------------------
    // ライフサイクル

    /** アクティビティ生成 @param savedInstanceState Bundle */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tracker.setPageId("YOUR_PAGE_ID");
        final Window window = activity.getWindow();

        // 検索フィールドイベント定義
        textWatcher = new SearchTextWatcher();

        // 検索フィールド定義
        searchBox = window.findViewById(R.id.search_search_box);
        // Text changes, mic taps and editor actions from the box are routed to this fragment.
        searchBox.addTextChangedListener(textWatcher);
        searchBox.setOnMicTouchListener(this::onMicTouched);
        searchBox.setOnEditorActionListener(this::onEditorAction);


        placeholderView = window.findViewById(R.id.searchHint);
        placeholderView.setVisibility(View.INVISIBLE);

        // 履歴クリアボタン
        clearHistoryButton = activity.findViewById(R.id.clear_history_button);
        clearHistoryButton.setOnClickListener(this);
        // The button starts visible only if the history store has at least one row.
        historyVisible = hasSearchHistory();
        updateClearButton();

    }

    /** アタッチ @Override @param context Context */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails with ClassCastException for a non-Activity context, and the next cast fails the
        // same way if the activity does not implement AudioInputListener.
        if (!(context instanceof Activity)) throw new ClassCastException("error Activity not extended");
        activity = (Activity) context;
        hostListener = (AudioInputListener) context;
    }

    @Override
    public void onClick(View v) {
        // Asks for confirmation first; only the delete button clears history, and cancel just
        // closes the dialog.
        if (v.getId() == R.id.clear_history_button) {
             AlertDialog.Builder builder = new AlertDialog.Builder(activity);
             builder.setMessage(getString(R.string.historydialog_message));
             builder.setPositiveButton(getString(R.string.delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clearHistory();
                }
             });
             builder.setNegativeButton(getString(R.string.cancel), null);
             builder.show();

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be present; missing keys read as null, 0 or false, which give the default
        // "rts_bz_and_ibr" tag while sourceType is 0.
        final Bundle arguments = getArguments();
        intentAction = arguments.getString("intent");
        searchPage = arguments.getInt("widget");
        searchStarted = arguments.getBoolean("app_shortcuts");
        watch = arguments.getBoolean("watch");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onDestroyView() {
        if (textWatcher != null && searchBox != null) searchBox.removeTextChangedListener(textWatcher);
        String query = null;
        if (searchBox != null) {
            searchBox.clearFocus();
            query = ((searchBox.getText() == null) ? "" : searchBox.getText().toString());
            hideKeyboard(searchBox);
        }
        // An empty box shows the placeholder again and resets the mic icon.
        if (TextUtils.isEmpty(query)) {
            placeholderView.setVisibility(View.VISIBLE);
            searchBox.showMicIcon(false);
        }
        super.onDestroyView();
    }

    /** デタッチ @Override */
    @Override
    public void onDetach() {
        super.onDetach();
        hostListener = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The controller is created before syncQueryText because writing the text fires the
        // watcher, which calls it; a new controller is built on every start.
        suggestionController = new SearchSuggestView(activity, this, tracker, repository);
        syncQueryText();
        suggestionController.searchSuggestions(
                (searchBox.getText() == null) ? "" : searchBox.getText().toString());
    }

    /** 検索実行 @Override @param query String */
    @Override
    public void startSearch(String query) {
        // Counted for every call, including an empty query.
        new FavoritePushStore(activity).incrementSearchCount();
        super.startSearch(query);
        hideKeyboard(searchBox);
        // An empty query still reaches the parent's startSearch but is not submitted to the
        // controller.
        if(!query.equals("")) suggestionController.submitQuery(query);
        searchBox.clearFocus();
    }

    //------------------------------------------------------------------------------
    // 内部クラス

    /** サジェストイベントリスナ */
    public class SearchTextWatcher implements TextWatcher {

        /** データ変更検知 */
        protected String lastText = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String newText = s.toString();
            // Repeated text is ignored; lastText starts empty, so a first empty notification does
            // nothing.
            if (newText.equals(lastText)) return;
            suggestionController.searchSuggestions(newText);
            lastText = newText;

            // Any real change hides the placeholder; empty text restores the clear button from
            // historyVisible, other text hides it.
            placeholderView.setVisibility(View.INVISIBLE);
            if (s.length() == 0) {
                updateClearButton();
                searchBox.showMicIcon(true);
            } else {
                clearHistoryButton.setVisibility(View.GONE);
                searchBox.showSearchIcon();
            }
        }

        @Override
        public void afterTextChanged(Editable s) { }
    }
}
