/*
 * Builds the rail selection menu: a search header, a heading with one row per area, a heading with
 * one row per line type, and a footer. Rows are MenuItem2 objects that supply their own view type,
 * enabled state and view, and MenuAdapter passes each ListView call on to the row at that
 * position. AreaItemClickListener logs the row's 1-based position, then opens
 * RailSelectShinkansenActivity for type 3 or RailSelectExpandableActivity with the row's title,
 * type and area code. The header opens RailSearchActivity.
 */
package jp.co.weltalin.android.ybuzzdetection.rail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.binding.LabelBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.SingleTextBinding2;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;

public class RailSelectTopActivity extends RailSelectTopBase {
    AnalyticsTracker tracker;
    private MenuAdapter adapter = null;

    /**
     * Ordinals serve as ListView view types, so adding a constant also raises getViewTypeCount.
     */
    static enum ItemType {
        SELECT_ITEM,
        TITLE_ITEM
    }

    /**
     * エリア名とエリアコードの定義
     */
    private static final Map<String, Integer> AREA_CODES = new LinkedHashMap<String, Integer>();
    static {
        // LinkedHashMap keeps this insertion order for the menu, so 中国 (8) and 四国 (9) come before
        // 九州 (7) whatever their codes.
        AREA_CODES.put("北海道", 2);
        AREA_CODES.put("東北", 3);
        AREA_CODES.put("関東", 4);
        AREA_CODES.put("中部", 5);
        AREA_CODES.put("近畿", 6);
        AREA_CODES.put("中国", 8);
        AREA_CODES.put("四国", 9);
        AREA_CODES.put("九州", 7);
    }

    /**
     * For line entries the value is sent as the rail type, and these rows carry area code -1.
     */
    private static final Map<String, Integer> LINE_CODES = new LinkedHashMap<String, Integer>();
    static {
        LINE_CODES.put("新幹線", 3);
        LINE_CODES.put("有料特急", 4);
    }


    interface MenuItem2 {
        int getViewType();

        /**
         * タップ可能な場合はTrue
         */
        boolean isEnabled();

        View getView(LayoutInflater inflater, View view, ViewGroup group);
    }


    class MenuAdapter extends ArrayAdapter<MenuItem2> {
        protected LayoutInflater inflater;

        public MenuAdapter(final Context context, final List<MenuItem2> items) {
            super(context, 0, items);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getViewTypeCount() {
            // One type per ItemType lets ListView recycle title and select views separately, so
            // each row's getView receives a view whose tag holds its own binding type.
            return ItemType.values().length;
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).getViewType();
        }

        @Override
        public boolean isEnabled(int position) {
            // Headings return false, so they cannot be clicked.
            return getItem(position).isEnabled();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getItem(position).getView(inflater, convertView, parent);
        }
    }

    class TitleItem implements MenuItem2 {
        private final String title;

        public TitleItem(String title) {
            this.title = title;
        }

        @Override
        public int getViewType() {
            return ItemType.TITLE_ITEM.ordinal();
        }

        @Override
        public boolean isEnabled() {
            return false;
        }

        @Override
        public View getView(LayoutInflater inflater, View view, ViewGroup group) {
            LabelBinding binding = null;
            if (view == null) {
                binding = DataBindingUtil.inflate(inflater, R.layout.rail_select_title, group, false);
                view = binding.getRoot();
                view.setTag(binding);
            } else {
                // The recycled view always comes from a title row, so its tag holds a
                // LabelBinding.
                binding = (LabelBinding) view.getTag();
            }
            binding.label.setText(title);
            return view;
        }
    }

    class SelectItem implements MenuItem2 {
        private final String title;
        private final int areaCode;
        private final int type;
        /**
         * 1-based order across all select rows, used only for click logging.
         */
        private final int position;

        public SelectItem(String title, int code, int type, int position) {
            this.title = title;
            areaCode = code;
            this.position = position;
            this.type = type;
        }

        @Override
        public int getViewType() {
            return ItemType.SELECT_ITEM.ordinal();
        }

        @Override
        public boolean isEnabled() {
            return true;
        }

        @Override
        public View getView(LayoutInflater inflater, View view, ViewGroup group) {

            SingleTextBinding2 binding = null;
            if (view == null) {
                binding = DataBindingUtil.inflate(inflater, R.layout.rail_select_top_region, group, false);
                view = binding.getRoot();
                view.setTag(binding);
            } else {
                // The recycled view always comes from a select row, so its tag holds a
                // SingleTextBinding2.
                binding = (SingleTextBinding2) view.getTag();
            }
            binding.textView.setText(title);
            return view;
        }

        public int getAreaCode() {
            return areaCode;
        }

        public int getPosition() {
            return position;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Rows on this screen are never checked, so there is nothing to undo.
     */
    @Override
    protected void onKeepRequested(RailData data) {
    }

    @Override
    protected void onRemoveRequested(RailData data) {
    }

    @Override
    protected AnalyticsTracker getLogSender() {
        return tracker;
    }

    @Override
    protected HashMap<String, String> getLogParams() {
        return ScreenItemFactory.analyticsParamsWithType(this, "list", "asdelay");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar();
        setContentView(R.layout.activity_rail_select_top);
        tracker.setPageId("2080359307");
        tracker.logView(ScreenItemFactory.searchItems(), getLogParams());
        List<MenuItem2> items = buildMenuItems();

        ListView menuView = (ListView) findViewById(R.id.rail_select_menu_view);
        adapter = new MenuAdapter(this, items);
        menuView.setOnItemClickListener(new AreaItemClickListener());

        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; its own click listener handles taps.
        View header = inflater.inflate(R.layout.a_rail_select_header_item, null);
        header.setOnClickListener(new SearchClickListener());
        menuView.addHeaderView(header);

        View footer = inflater.inflate(R.layout.a_content_home_item, null);
        // The footer is added as not selectable, so it raises no item click.
        menuView.addFooterView(footer, null, false);

        // Header and footer are added before setAdapter, so the list wraps the adapter with them,
        // and positions passed to onItemClick count the header.
        menuView.setAdapter(adapter);
    }

    private List<MenuItem2> buildMenuItems() {
        List<MenuItem2> result = new ArrayList<MenuItem2>();
        result.add(new TitleItem(getString(R.string.rail_select_area)));

        // count runs across both loops, so areas get positions 1 to 8 and line types 9 and 10.
        int count = 0;

        for (Map.Entry<String, Integer> area : AREA_CODES.entrySet()) {
            // Area rows use type 1 and carry their area code.
            result.add(new SelectItem(area.getKey(), area.getValue(), 1, count + 1));
            count += 1;
        }
        result.add(new TitleItem(getString(R.string.rail_select_line)));

        for (Map.Entry<String, Integer> line : LINE_CODES.entrySet()) {
            // Line rows carry -1 as area code and their LINE_CODES value as type.
            result.add(new SelectItem(line.getKey(), -1, line.getValue(), count + 1));
            count += 1;
        }

        return result;
    }

    /**
     * 全線の一覧にある「検索」をクリックした場合の動作です。
     */
    class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            RailSelectTopActivity.this.logEvent("search", "form");

            Intent intent = new Intent(getApplicationContext(), RailSearchActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        }
    }

    /**
     * エリアまたは路線が選択された場合の動作です。
     */
    class AreaItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // getItemAtPosition goes through the wrapped adapter, so the header offset is already
            // handled; headings are disabled and never reach here.
            SelectItem item = (SelectItem) adapterView.getItemAtPosition(position);

            tracker.logClickWithPosition("area", "title", item.getPosition());

            // Type 3 opens the Shinkansen screen with no extras; types 1 and 4 go to the
            // expandable list with all three extras.
            if (item.getType() == 3) {
                // 新幹線
                Intent intent = new Intent(getApplicationContext(), RailSelectShinkansenActivity.class);
                startActivity(intent);
            } else {
                // その他
                Intent intent = new Intent(getApplicationContext(), RailSelectExpandableActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtra("EXTRA_SELECT_TITLE", item.getTitle());
                intent.putExtra("EXTRA_RAIL_TYPE", item.getType());
                intent.putExtra("EXTRA_AREA_CODE", item.getAreaCode());
                startActivity(intent);
            }
        }
    }
}
