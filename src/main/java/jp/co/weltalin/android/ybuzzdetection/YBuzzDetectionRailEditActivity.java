/*
 * Lists the stored favorite rails with multi-choice checkboxes and lets the user clear the
 * selection or delete the checked rails. The ListView's checked positions are the shared state:
 * the adapter reads them to draw check icons, updateButtons counts them to enable the buttons, and
 * the getSelected methods turn them into arrays of types, rail ids and format codes. Delete opens
 * a confirm dialog whose positive button shows a progress dialog and calls removeRails with the
 * selected format codes. When onResponse gets HTTP 200 for the "section9RailRegister" key, the
 * checked favorites are removed, the selection is saved, a toast is shown and the screen closes;
 * any other status for that key shows an error dialog.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.communication.ApiClient;
import jp.co.weltalin.android.ybuzzdetection.data.YBuzzDetectionRailData;
import jp.co.weltalin.android.ybuzzdetection.fcm.FcmManager;
import jp.co.weltalin.android.ybuzzdetection.search.FavoriteSaver;
import jp.co.weltalin.android.ybuzzdetection.search.FavoriteStore;

public class YBuzzDetectionRailEditActivity extends BaseActivity implements View.OnClickListener, ApiClient.ApiCallback {
    /**
     * Set when the delete request starts; onResponse and onDestroy dismiss it and reset it to
     * null, but only if it is showing.
     */
    protected ProgressDialog progressDialog = null; //ロードダイアログ
    private ListView listView;
    private EditAdapter adapter;
    private Button deleteButton;
    private Button cancelButton;

    /**
     * Loaded once in setupList, and list positions index it directly, so it must not be reordered
     * while rows are checked.
     */
    private List<YBuzzDetectionRailData> railDataList;
    protected ApiClient apiClient = null;
    private FavoriteStore favoriteStore;
    protected FcmManager fcmManager = null;

    private AnalyticsTracker analyticsTracker = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // タイトル設定
        getSupportActionBar().b(getString(R.string.title_regist_rail));

        setContentView(R.layout.ybuzzdetection_rail_edit);

        favoriteStore = new FavoriteStore(this);
        fcmManager = new FcmManager(this);

        // This activity is the ApiClient callback, so responses arrive in onResponse; the client
        // is released in onDestroy.
        apiClient = new ApiClient(this, this);
        deleteButton = (Button) findViewById(R.id.nlc_button_del);
        deleteButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.nlc_button_cancel);
        cancelButton.setOnClickListener(this);

        // setupList must run first, because updateButtons reads listView and adapter and the
        // screen name below uses adapter.getCount().
        setupList();
        updateButtons();

        AnalyticsTracker.initialize(getApplicationContext(), "2080359316");
        analyticsTracker = new AnalyticsTracker(this, "2080359316");
        analyticsTracker.sendScreen(AnalyticsTracker.getEditScreenName(adapter.getCount()), buildScreenParams());

    }

    @Override
    public void onResponse(int statusCode, String response, String key, String errorCode) {
        // プログレス表示非表示
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
        // Responses for any other key fall through both branches and are ignored.
        if (statusCode == HttpURLConnection.HTTP_OK && "section9RailRegister".equals(key)) {
            // The selection is read before finish while the ListView still holds the checked
            // positions; types, format codes and rail ids all come from the same checked rows, in
            // list order.
            int[] selectedTypes = getSelectedTypes();
            favoriteStore.remove(selectedTypes);

            // 選択済みの沿線を保存する
            FavoriteSaver.getInstance().save(getSelectedFormatCodes(), getSelectedRailIds());

            Context context = getApplicationContext();
            String text = context.getResources().getString(R.string.regist_success);
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            toast.show();

            // 一覧画面に戻る
            finish();

        } else if ("section9RailRegister".equals(key)) {
            // A non-200 status for the register key leaves the store and the selection untouched
            // and only shows the error dialog.
            AlertDialog alert = createErrorDialog();
            alert.show();
        }
    }

    /**
     * 削除の確認ダイアログ出力
     */
    private AlertDialog createConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.confilm));

        builder.setPositiveButton(getText(R.string.remove),  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ロードダイアログ表示
                progressDialog = YBuzzDetectionRailEditActivity.this.createProgressDialog();
                progressDialog.show();
                String[] formatCodes = getSelectedFormatCodes();
                // 沿線削除
                fcmManager.removeRails(formatCodes);
                }
        });
        builder.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) { }
        });
        builder.setCancelable(true);

        AlertDialog alert = builder.create();
        return alert;
    }


    private void setupList() {

        railDataList = favoriteStore.load();

        listView = (ListView) findViewById(R.id.nlc_list_favoriteRail);

        adapter = new EditAdapter(this);

        listView.setAdapter(adapter);
        listView.setItemsCanFocus(false);
        // Multiple-choice mode makes the ListView itself toggle and keep each row's checked state
        // on tap, so no separate selection model exists.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Redraws the rows so getView picks up the toggled check icon, then refreshes the
                // button state and count.
                adapter.notifyDataSetChanged();
                updateButtons();

                // The event value is 1-based, so tapping the first row sends 1.
                analyticsTracker.trackEvent("regline", "title", (position + 1));

            }
        });
    }

    class EditAdapter extends BaseAdapter {
        LayoutInflater inflater = null;

        public EditAdapter(Context context) {
            inflater = (LayoutInflater)context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return railDataList.size();
        }

        @Override
        public Object getItem(int position) {
            return railDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.ybuzzdetection_rail_edit_item, parent, false);
            }

            YBuzzDetectionRailData railData = railDataList.get(position);

            TextView title = (TextView) view.findViewById(R.id.nlc_text_railNameEdit);
            title.setText(railData.railId);

            ImageView check = (ImageView) view.findViewById(R.id.nlc_checkboxEdit);
            // The icon mirrors the ListView's checked state for this position; a position missing
            // from the SparseBooleanArray reads as false, which shows the unchecked icon.
            if (listView.getCheckedItemPositions().get(position)) {
                check.setImageResource(R.drawable.icn_checkbox_o);
            } else {
                check.setImageResource(R.drawable.icn_checkbox);
            }

            return view;
        }
    }

    private int countChecked() {
        SparseBooleanArray checkedPositions = listView.getCheckedItemPositions();
        int count = 0;
        // Only positions within the adapter's range are counted, so this total equals the length
        // of each array the getSelected methods fill.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (checkedPositions.get(i)) {
                count++;
            }
        }
        return count;
    }


    /**
     * Clearボタン押下時の処理
     */
    private void clearSelection() {
        for (int i = 0; i < railDataList.size(); i++) {
            listView.setItemChecked(i, false);
        }

        adapter.notifyDataSetChanged();
        updateButtons();
    }


    /**
     * ボタンの表示更新
     */
    private void updateButtons() {
        int count = countChecked();

        // Both buttons are disabled when the list is empty or nothing is checked. Otherwise the
        // delete label includes the count, so 2 checked rows format remove_some with 2.
        if ((listView.getCount() < 1) || (count < 1)) {
            // 一つも選択されていない場合、グレーアウトでタップ不可
            deleteButton.setText(getString(R.string.remove));
            deleteButton.setClickable(false);
            deleteButton.setTextColor(ContextCompat.getColor(this, R.color.select_rail_cancel_disabled));

            cancelButton.setClickable(false);
            cancelButton.setTextColor(ContextCompat.getColor(this, R.color.select_rail_cancel_disabled));

        } else {
            // 選択された場合は色を表示して、タップ可
            deleteButton.setText(getString(R.string.remove_some, count));
            deleteButton.setClickable(true);
            deleteButton.setTextColor(ContextCompat.getColor(this, R.color.select_rail_commit));

            cancelButton.setClickable(true);
            cancelButton.setTextColor(ContextCompat.getColor(this, R.color.select_rail_commit));
        }
    }


    /**
     * 選択された路線の型の配列を返す
     */
    public int[] getSelectedTypes() {
        // The array length equals the checked count, and h advances only on checked rows. With 4
        // rails and rows 1 and 3 checked, the result is {type of row 1, type of row 3}.
        int[] types = new int[countChecked()];

        // 選択された路線の型を取得する。
        int h = 0;
        SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (checkedItems.get(i)) {
                types[h] = railDataList.get(i).type;
                h++;
            }
        }
        return types;
    }


    /**
     * 選択された路線名の一覧を取得する
     */
    public String[] getSelectedRailIds() {
        // Uses the same fill pattern as getSelectedTypes, so the rail ids come out in the same
        // order as the types and format codes.
        String[] railIdToFavorite = new String[countChecked()];
        // 選択された路線名の一覧を取得する。
        int n = 0;
        SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (checkedItems.get(i)) {
                railIdToFavorite[n] = railDataList.get(i).railId;
                n++;
            }
        }

        return railIdToFavorite;
    }

    /**
     * 選択された路線のフォーマットコードの一覧を取得する
     */
    public String[] getSelectedFormatCodes() {
        // formatCode() is called once per checked rail, in list order. onResponse passes this
        // array together with getSelectedRailIds, so the two arrays line up entry by entry.
        String[] formatCodes = new String[countChecked()];
        // 選択された路線のフォーマットコードを取得する。
        int n = 0;
        SparseBooleanArray checkedItems = listView.getCheckedItemPositions();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (checkedItems.get(i)) {
                formatCodes[n] = railDataList.get(i).formatCode();
                n++;
            }
        }

        return formatCodes;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.nlc_button_cancel) {
            clearSelection();
            trackClick("edit", "cancel");

        } else if (id == R.id.nlc_button_del) {
            // Nothing is deleted here; the request starts only from the dialog's positive button.
            AlertDialog alert = createConfirmDialog();
            alert.show();
            trackClick("edit", "del");
        }
    }

    // 画面のパラメータ取得 ED
    @Override
    protected HashMap<String, String> buildScreenParams() {
        return AnalyticsTracker.buildParams(this, "list", "editdelay");
    }

    @Override
    protected AnalyticsTracker getAnalyticsTracker() {
        return this.analyticsTracker;
    }


    @Override
    protected void onDestroy() {

        // Releases the client and dismisses any showing progress dialog before super.onDestroy, so
        // the dialog's window is not left attached to a destroyed activity.
        if(apiClient != null)
            apiClient.release(this);
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        super.onDestroy();
    }
}
