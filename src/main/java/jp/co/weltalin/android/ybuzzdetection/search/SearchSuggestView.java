/*
 * Drives the suggestion list under the search box. Each submitted query is stored in the shared
 * SearchHistoryStore. A worker thread then fetches either suggestions from SearchRepository or
 * recent history, and posts the result through a Handler that fills the ListView. A result is
 * dropped if the box text has changed in the meantime, so only the newest query's list is shown.
 * Tapping a row's text starts a search through SearchFragment, tapping its input icon copies the
 * text into the box, and touching the list hides the keyboard.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.SearchRepository;
import jp.co.weltalin.android.ybuzzdetection.model.SuggestHistoryData;

/**
 * 虫眼鏡のとこ
 */
public class SearchSuggestView extends EnabledState {

    private Activity activity;
    /**
     * Receives item searches and keyboard-hide requests from the list.
     */
    private SearchFragment resultListener;
    private SearchHistoryStore history;
    /**
     * A no-argument Handler binds to the looper of the constructing thread; SuggestLoader posts
     * list updates through it, so construct this view on the UI thread.
     */
    private Handler handler = new Handler();
    private EditText searchBox;
    private ListView listView;
    private final AnalyticsTracker logger;
    private final SearchRepository suggestionSource;

    /**
     * コンストラクタ
     *
     * @param activity
     */
    public SearchSuggestView(Activity activity, SearchFragment resultListener, AnalyticsTracker logger, SearchRepository suggestionSource) {
        this.activity = activity;
        this.resultListener = resultListener;
        history = SearchHistoryStore.getInstance(activity.getApplicationContext());
        this.logger = logger;
        this.suggestionSource = suggestionSource;
        // The cast throws ClassCastException if the layout's search_search_box is not a
        // YSearchBox.
        searchBox = (YSearchBox) activity.getWindow().findViewById(R.id.search_search_box);
        listView = activity.findViewById(R.id.suggest_list);
        listView.setOnTouchListener(new SuggestTouchListener());
    }

    /**
     * Drops and then recreates the history schema through the shared store; it is static, so it
     * can run without a view instance.
     */
    static public void prepareHistory(Context context) {
        SearchHistoryStore history = SearchHistoryStore.getInstance(context);
        history.dropSchema();
        history.createSchema();

    }

    /**
     * The value is trimmed before lookup and storage, so ' abc ' and 'abc' share one row.
     */
    static private void insertHistory(SearchHistoryStore history, String value) {
        value = value.trim();
        long time = System.currentTimeMillis();

        // データの更新
        ContentValues values = new ContentValues();
        Cursor cursor = history.queryHistory(
                null, "query = ?", new String[] {value}, null, null);
        // An existing row only gets its timestamp refreshed, so repeating a query never adds a
        // duplicate row.
        if (cursor.moveToFirst()) {
            values.put("timestamp", time);
            history.updateById(
                    cursor.getLong(cursor.getColumnIndex("_id")),
                    values, null, null);
        } else {
            values.put("query", value);
            values.put("timestamp", time);
            history.insertEntry(values);
        }
        cursor.close();

        // 履歴数のチェック、削除
        cursor = history.queryHistory(null, null, null, null, null);
        // Each call adds at most one row, so deleting the last row of the unfiltered query once
        // brings 101 rows back to 100.
        if (cursor.getCount() > 100) {
            cursor.moveToLast();
            history.deleteById(cursor.getLong(
                    cursor.getColumnIndex("_id")), null, null);
        }
        cursor.close();
    }

    /**
     * 検索単語を保存してサジェストを取得する
     *
     * @param value
     */
    public void submitQuery(String value) {
        // Always searches after saving; saveQuery with false only records history.
        saveQuery(value, true);
    }

    /**
     * 検索単語の保存
     *
     * @param value
     */
    public void saveQuery(String value, boolean isSearch) {
        insertHistory(history, value);

        if (isSearch) {
            // Searches using the box text rather than value, so the untrimmed box content is what
            // both the loader and the later staleness check compare.
            searchCurrentText();
        }
    }

    public void searchCurrentText() {
        // Each request starts its own thread; several may run at once and finish in any order, and
        // the staleness check in SuggestLoader sorts this out.
        new Thread(new SuggestLoader(searchBox.getText().toString())).start();
    }

    /**
     * サジェストの取得
     *
     * @param text
     */
    public void searchSuggestions(String text) {
        new Thread(new SuggestLoader(text)).start();
    }

    class SuggestTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            resultListener.hideKeyboard(view);
            // Returning false lets the ListView still handle the touch for scrolling and clicks.
            return false;
        }
    }

    class SuggestLoader implements Runnable {
        private String query;

        SuggestLoader(String query) {
            this.query = query;
        }

        @Override
        public void run() {
            List<SuggestHistoryData> suggests;

            // With suggestions disabled or an empty query, the ten newest history entries are
            // listed instead, each entry with type 1.
            if (isEnabled() && !query.equals("")) {
                // Blocking call, allowed here because run executes on a worker thread.
                suggests = suggestionSource.getSuggestSync(query);
            } else {
                // サジェストを使わないとき、履歴をそのまま出す
                suggests = new ArrayList<SuggestHistoryData>();
                Cursor cursor = history.queryHistory(null, null, null, null, "10");
                SuggestHistoryData entry;
                int queryIndex = cursor.getColumnIndex("query");
                int timeIndex = cursor.getColumnIndex("timestamp");
                if (cursor.moveToFirst()) {
                    do {
                        String q = cursor.getString(queryIndex);
                        long t = cursor.getLong(timeIndex);
                        entry = new SuggestHistoryData(q, 1, t);
                        suggests.add(entry);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

            final List<SuggestHistoryData> result = suggests;
            // The list is built off the UI thread; only the comparison and the adapter swap run
            // through the handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The box is read on the handler's thread, where it is edited.
                    String currentSearchBoxValue = searchBox.getText().toString();
                    // 非同期制御
                    // 最新のサジェスト以外、設定しない
                    if (!query.equals(currentSearchBoxValue)) {
                        // Example: a result for 'ab' that arrives after the box already reads
                        // 'abc' returns here and is discarded.
                        return;
                    }

                    // ListViewのアップデート
                    new AdapterUpdater(result).run();
                }
            });
        }
    }

    class AdapterUpdater implements Runnable {
        List<SuggestHistoryData> items;
        AdapterUpdater(List<SuggestHistoryData> items) {
            this.items = items;
        }

        @Override
        public void run() {
            // A new adapter for each result replaces the list contents outright instead of
            // changing the old adapter.
            listView.setAdapter(new SuggestAdapter(activity, items));
        }
    }

    private class SuggestAdapter extends ArrayAdapter<SuggestHistoryData> {
        protected LayoutInflater inflater;

        private SuggestAdapter(Context context, List<SuggestHistoryData> items) {
            super(context, 0, items);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled; both click listeners are reset on every bind so a reused row
            // never acts on the previous item.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_suggest_item, parent, false);
            }

            SuggestHistoryData item = getItem(position);
            convertView.setOnClickListener(new SuggestItemClickListener(item));
            TextView text = (TextView)convertView.findViewById(R.id.suggest_query);
            text.setText(item.getQuery());
            ImageView imageView = (ImageView)convertView.findViewById(R.id.suggest_input_button);
            imageView.setOnClickListener(new SuggestQueryClickListener(item.getQuery(), getContext()));

            final ImageView historyIcon = (ImageView)convertView.findViewById(R.id.history_icon);
            // 種別が2のときはアイコンを隠す
            if (item.getType() == 2) {
                historyIcon.setVisibility(View.GONE);
            } else {
                historyIcon.setVisibility(View.VISIBLE);
            }

            return convertView;
        }
    }

    private class SuggestQueryClickListener implements View.OnClickListener {
        private CharSequence text;

        private SuggestQueryClickListener(CharSequence url, Context context) {
            this.text = url;
        }
        @Override
        public void onClick(View view) {
            // Copies the suggestion into the box without starting a search.
            searchBox.setText(text);
            if (logger != null) {
                logger.logEvent("search_assist",
                        new HashMap<String, String>() {{
                            put("query", text.toString());
                        }});
            }
            // Places the cursor after the inserted text when the box has focus, for example at
            // position 3 for 'abc'.
            if (searchBox.isFocused()) {
                searchBox.setSelection(text.length());
            }
        }
    }

    private class SuggestItemClickListener implements View.OnClickListener {
        private final SuggestHistoryData item;

        /**
         * コンストラクタ
         *
         * @param item サジェストのアイテム
         */
        public SuggestItemClickListener(SuggestHistoryData item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // Searches with the text shown in the row and the item's type, so SearchFragment can
            // tell history entries (type 1) apart from other types.
            TextView resultView = (TextView)view.findViewById(R.id.suggest_query);
            resultListener.searchFrom(resultView.getText().toString(), item.getType());
        }
    }
}
