/*
 * Rail search suggestion screen: it reuses the search box in the activity's window and sends each
 * text change through RailSearchTextWatcher to the controller's fetchSuggestions.
 * onActivityCreated wires the box, hides the placeholder and forces the soft keyboard visible.
 * onStart builds the RailSuggestionView from the repository and the favorite list in the
 * arguments, then requests suggestions for the current text. The watcher calls the controller, so
 * edits only reach it once onStart has created it. onDestroyView detaches the watcher and sets the
 * keyboard mode back to hidden.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.RailRepository;

public class RailSearchFragment extends HiltBaseFragment {

    AnalyticsTracker tracker;

    /**
     * Passed to the controller in onStart, so it must be set before then.
     */
    RailRepository repository;

    private YSearchBox searchBox;
    private RailSearchTextWatcher textWatcher;

    /** 検索タスクコントローラ */
    protected RailSuggestionView controller;

    //------------------------------------------------------------------------------
    // プライベートメソッド

    /** クエリテキスト初期化 */
    private void resetQueryText() {
        // Writing the text back fires the watcher, which requests suggestions only if the text
        // differs from its last text; the cursor then moves to the end, and any exception is only
        // printed.
        try {
            String query = searchBox.getText().toString();
            if (TextUtils.isEmpty(query)) query = "";
            searchBox.setText(query);
            searchBox.setSelection(query.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //------------------------------------------------------------------------------
    // パブリックメソッド

    /** サジェストを再表示する */
    public void refreshResults() {
        controller.refreshAdapter();
    }

    //------------------------------------------------------------------------------
    // コールバックリスナ

    @Override
    protected AnalyticsTracker getLogSender() {
        return tracker;
    }

    //------------------------------------------------------------------------------
    // ライフサイクル

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Window window = activity.getWindow();
        textWatcher = new RailSearchTextWatcher();

        // The box is looked up in the activity's window, not in this fragment's inflated layout.
        searchBox = window.findViewById(R.id.edit_text_searchbox);
        searchBox.addTextChangedListener(textWatcher);

        final View placeholderView = window.findViewById(R.id.txt_placeholder);
        placeholderView.setVisibility(View.INVISIBLE);

        final View placeholderArea =  window.findViewById(R.id.placeholder_area);
        placeholderArea.setVisibility(View.GONE);

        // Keeps the keyboard open while this fragment is shown; onDestroyView switches it back to
        // hidden.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_railsearch, container, false);
    }

    @Override
    public void onDestroyView() {
        if (textWatcher != null) searchBox.removeTextChangedListener(textWatcher);
        searchBox.clearFocus();
        // An empty box gets showMicIcon(false) again, the same call the watcher makes on empty
        // text.
        if (TextUtils.isEmpty(searchBox.getText().toString())) {
            searchBox.showMicIcon(false);
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        final Bundle arguments = getArguments();
        // Arguments must be present; the favorite list is read under this exact key and handed to
        // the controller.
        ArrayList favoriteList = arguments.getParcelableArrayList("BUNDEL_RAIL_SEARCH_FAVORITE_LIST");

        // お気に入りデータ引き渡し
        controller = new RailSuggestionView(activity, this, repository, favoriteList);
        // Runs after the controller exists because setting the text can fire the watcher, which
        // calls it.
        resetQueryText();

        // サジェストを取得する
        controller.fetchSuggestions(searchBox.getText().toString());
    }

    //------------------------------------------------------------------------------
    // ユーティリティメソッド

    /** キーボードを非表示にする */
    boolean hideKeyboard(View currentFocus) {
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Returns false when no input manager is available; currentFocus must be non-null.
        return (inputManager != null) && inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
    }

    //------------------------------------------------------------------------------
    // 内部クラス(サジェストイベントリスナ)

    /** テキスト変更フック */
    public class RailSearchTextWatcher implements TextWatcher {

        /**
         * Starts empty, so an initial empty text is skipped; typing "a" then deleting it fetches
         * for "a" and then for "".
         */
        protected String lastText = "";

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            String newText = s.toString();
            // Skips notifications with unchanged text so the same query is not fetched twice in a
            // row.
            if (newText.equals(lastText)) return;
            controller.fetchSuggestions(newText);
            lastText = newText;

            // Empty text shows the mic icon, any other text the search icon.
            if (s.length() == 0) {
                searchBox.showMicIcon(false);
            } else {
                searchBox.showSearchIcon();
            }
        }

        @Override
        public void afterTextChanged(Editable s) { }
    }
}
