/*
 * Shows how each group of loaded rail data converts from its before rails to its after rails, and
 * lets the user confirm with a Done button. onCreate loads one RailDataSet through RailDataManager
 * and feeds its groups to the list, the header and the favorites setup. It then calls refresh on
 * the manager and reports the screen to analytics. bindConvertList turns every group into a
 * ConvertItem, and ConvertAdapter writes that item's two texts into each row. Pressing Done
 * returns RESULT_OK to the caller and closes the screen.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.data.RailDataGroup;
import jp.co.weltalin.android.ybuzzdetection.data.RailDataSet;
import jp.co.weltalin.android.ybuzzdetection.data.YBuzzDetectionRailData;
import jp.co.weltalin.android.ybuzzdetection.fcm.FcmManager;
import jp.co.weltalin.android.ybuzzdetection.search.FavoriteStore;

/**
 * 路線情報変換確認画面のアクティビティ
 */
public class YBuzzDetectionRailDataConvertActivity extends BaseActivity implements View.OnClickListener {
    private RailDataManager railDataManager;
    private FavoriteStore favoriteStore;
    private FcmManager fcmManager;
    private AnalyticsTracker analyticsTracker = null;

    /**
     * 画面表示（ヘッダー文言設定含む）
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ybuzzdetection_rail_data_convert);

        getSupportActionBar().b(getString(R.string.menu_convert));

        railDataManager = new RailDataManager(this);
        // The set is loaded once, and the same group list goes to both the list binding and the
        // favorites save, so both work from identical data.
        RailDataSet railDataSet = railDataManager.load();
        List<RailDataGroup> railDataGroups = railDataSet.getGroups();

        // Done ボタンのクリック時の処理を登録
        findViewById(R.id.nlc_button_done).setOnClickListener(this);

        // 変換リストをバインド
        this.bindConvertList(railDataGroups);
        // 画面ヘッダー文言を設定
        this.setHeader(railDataSet.getTitle());
        // お気に入り路線を設定
        this.setupFavorites(railDataGroups);

        // 路線データをリフレッシュ
        railDataManager.refresh();

        // The tracker is set up only after the view is bound, and buildScreenParams supplies the
        // "confirmation" parameters for this screen view.
        AnalyticsTracker.initialize(this, "2080377141");
        analyticsTracker = new AnalyticsTracker(this, "2080377141");
        analyticsTracker.sendScreen(AnalyticsTracker.getScreenName(), buildScreenParams());
    }

    // 画面のパラメータ取得
    @Override
    protected HashMap<String, String> buildScreenParams() {
        return AnalyticsTracker.buildParams(this, "confirmation");
    }

    // アナリティクスのトラッカーを取得
    @Override
    protected AnalyticsTracker getAnalyticsTracker() {
        return this.analyticsTracker;
    }


    /**
     * 変換リストのバインド
     */
    private void bindConvertList(List<RailDataGroup> railDataGroups) {

        // リストにバインドするデータを準備
        List<ConvertItem> convertItems = new ArrayList<>();
        // One ConvertItem is made per group, in group order, so each list row position matches its
        // group's position.
        for (RailDataGroup group : railDataGroups) {
            ConvertItem item = new ConvertItem();
            // 変更前路線を設定
            StringBuilder beforeText = new StringBuilder();
            // Rail ids are joined with newlines and no leading separator: before rails A and B
            // give "A\nB", and an empty slot gives an empty string.
            for (YBuzzDetectionRailData before : group.getRails(RailDataGroup.TimeSlot.BEFORE)) {
                if (beforeText.length() > 0) {
                    beforeText.append("\n");
                }
                beforeText.append(before.railId);
            }
            item.setBeforeText(new String(beforeText));
            // 変更後路線を設定
            StringBuilder afterText = new StringBuilder();
            for (YBuzzDetectionRailData after : group.getRails(RailDataGroup.TimeSlot.AFTER)) {
                if (afterText.length() > 0) {
                    afterText.append("\n");
                }
                afterText.append(after.railId);
            }
            item.setAfterText(new String(afterText));
            convertItems.add(item);
        }
        // アダプターにバインド
        ConvertAdapter adapter = new ConvertAdapter(this, 0, convertItems);
        ((ListView)findViewById(R.id.nlc_list_convert)).setAdapter(adapter);
    }

    /**
     * Holds the two display texts for one row; both setters must run before getView reads the
     * item, since getAfterText calls isEmpty on its field.
     */
    private class ConvertItem {
        private String beforeText;
        private String afterText;

        public void setAfterText(String afterText) {
            this.afterText = afterText;
        }

        public void setBeforeText(String beforeText) {
            this.beforeText = beforeText;
        }

        public String getAfterText() {
            // An empty after text, meaning the group has no after rails, is replaced with the "削除"
            // label and stored back, so later calls return the label directly.
            if (afterText.isEmpty()) {
                afterText = "削除";
            }
            return afterText;
        }

        public String getBeforeText() {
            return beforeText;
        }
    }

    private class ConvertAdapter extends ArrayAdapter<ConvertItem> {
        private LayoutInflater inflater;

        public ConvertAdapter(Context context, int resource, List<ConvertItem> objects) {
            super(context, resource, objects);
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ConvertItem item = (ConvertItem)getItem(position);
            // A recycled row is reused and only a null convertView inflates a new one; both text
            // views are rewritten on every call, so no stale text from a previous row remains.
            View view = convertView;
            if (view == null) {
                view = inflater.inflate(R.layout.ybuzzdetection_rail_data_convert_item, null);
            }
            TextView textBefore = (TextView) view.findViewById(R.id.nlc_text_convert_before);
            textBefore.setText(item.getBeforeText());
            TextView textAfter = (TextView) view.findViewById(R.id.nlc_text_convert_after);
            textAfter.setText(item.getAfterText());
            return view;
        }
    }


    // お気に入り路線を設定
    private void setupFavorites(List<RailDataGroup> railDataGroups) {
        // All groups are saved to the favorites store before FcmManager is created and
        // initialised.
        favoriteStore = new FavoriteStore(this);
        favoriteStore.save(railDataGroups);
        fcmManager = new FcmManager(this);
        fcmManager.init();
    }

    /**
     * 画面ヘッダー文言を設定
     */
    private void setHeader(String header) {
        TextView headerView = (TextView)findViewById(R.id.nlc_text_header);
        headerView.setText(header);
    }

    /**
     * Doneボタン押下時の処理
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.nlc_button_done) {
            trackClick("done", "button");
            // The result is set before finish so the calling screen receives RESULT_OK.
            setResult(RESULT_OK);
            finish();
        }
    }
}
