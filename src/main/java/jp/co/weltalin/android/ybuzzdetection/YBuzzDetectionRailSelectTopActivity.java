/*
 * Builds a two-section selection list and opens a different screen for the tapped row. buildItems
 * turns the two static maps into title rows and selectable RailItem rows. RailItemAdapter asks
 * each row for its view type, its view and whether it is enabled. ItemClickListener reads the
 * tapped SelectItem's area code, rail type and running position to choose and fill the next
 * Intent. A header row opens the search screen, and a footer that cannot be selected closes the
 * list.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.ybuzzdetection.data.YBuzzDetectionRailData;
import jp.co.weltalin.android.ybuzzdetection.databinding.SelectItemBinding;
import jp.co.weltalin.android.ybuzzdetection.databinding.TitleItemBinding;

public class YBuzzDetectionRailSelectTopActivity extends BaseSearchActivity {

    /**
     * Insertion order, not code value, fixes the on-screen order: the entry mapped to 7 is listed
     * after the one mapped to 9.
     */
    private static final Map<String, Integer> areaCodes = new LinkedHashMap<>();
    private static final Map<String, Integer> railTypes = new LinkedHashMap<>();

    static {
        areaCodes.put("北海道", 2);
        areaCodes.put("東北", 3);
        areaCodes.put("関東", 4);
        areaCodes.put("中部", 5);
        areaCodes.put("近畿", 6);
        areaCodes.put("中国", 8);
        areaCodes.put("四国", 9);
        areaCodes.put("九州", 7);

        railTypes.put("新幹線", 3);
        railTypes.put("有料特急", 4);
    }

    private RailItemAdapter adapter = null;
    private AnalyticsTracker analytics = null;

    /**
     * getViewType must return an ItemType ordinal so it stays below getViewTypeCount, and
     * isSelectable backs the adapter's isEnabled, which decides which rows can be clicked.
     */
    interface RailItem {
        public int getViewType();
        public View createView(LayoutInflater inflater, View convertView, ViewGroup parent);
        public boolean isSelectable();
    }

    /**
     * Yields 12 rows for the current maps: title, 8 area rows, title, 2 rail-type rows. Area rows
     * get rail type 1 and rail-type rows get area code -1. position is shared by both loops, so
     * areas are numbered 1 to 8 and rail types 9 and 10, and this number is what gets sent with
     * the click event.
     */
    private List<RailItem> buildItems() {
        List<RailItem> items = new ArrayList<>();
        items.add(new TitleItem(getString(2131689676)));
        int position = 0;
        for(Map.Entry<String, Integer> entry : areaCodes.entrySet()) {
            items.add(new SelectItem(entry.getKey(), entry.getValue(), 1, ++position));
        }
        items.add(new TitleItem(getString(2131689677)));
        for(Map.Entry<String, Integer> entry : railTypes.entrySet()) {
            items.add(new SelectItem(entry.getKey(), -1, entry.getValue(), ++position));
        }
        return items;
    }

    enum ItemType {
        SELECT_ITEM,
        TITLE_ITEM,
    }

    class TitleItem implements RailItem {
        private final String title;

        public TitleItem(final String title) {
            this.title = title;
        }

        public int getViewType() {
            return ItemType.TITLE_ITEM.ordinal();
        }

        /**
         * A new view keeps its binding in the tag and a recycled one reuses it; the cast holds
         * because distinct view types mean the ListView only passes back a view this class
         * inflated.
         */
        public View createView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            TitleItemBinding binding;
            if(convertView == null) {
                binding = DataBindingUtil.inflate(inflater, 2131492974, parent, false);
                convertView = binding.getRoot();
                convertView.setTag(binding);
            } else {
                binding = (TitleItemBinding) convertView.getTag();
            }
            binding.titleText.setText(this.title);
            return convertView;
        }

        public boolean isSelectable() {
            return false;
        }
    }

    class SelectItem implements RailItem {
        private final String name;
        private final int areaCode;
        private final int railType;
        private final int position;

        public SelectItem(final String name, final int areaCode, final int railType, final int position) {
            this.name = name;
            this.areaCode = areaCode;
            this.position = position;
            this.railType = railType;
        }

        public int getViewType() {
            return ItemType.SELECT_ITEM.ordinal();
        }

        public int getAreaCode() { return this.areaCode; }
        public int getPosition() { return this.position; }
        public int getRailType() { return this.railType; }
        public String getName() { return this.name; }

        public View createView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            SelectItemBinding binding;
            if(convertView == null) {
                binding = DataBindingUtil.inflate(inflater, 2131492989, parent, false);
                convertView = binding.getRoot();
                convertView.setTag(binding);
            } else {
                binding = (SelectItemBinding) convertView.getTag();
            }

            binding.nameText.setText(this.name);

            return convertView;
        }

        public boolean isSelectable() {
            return true;
        }
    }

    /**
     * getView is overridden, so the resource id 0 given to ArrayAdapter is never used for rows.
     */
    class RailItemAdapter extends ArrayAdapter<RailItem> {

        protected LayoutInflater inflater;

        public RailItemAdapter(final Context context, final List<RailItem> items) {
            super(context, 0, items);
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getItemViewType(int position) {
            return getItem(position).getViewType();
        }

        public View getView(final int position, View convertView, final ViewGroup parent) {
            return getItem(position).createView(this.inflater, convertView, parent);
        }

        /**
         * Must equal the number of values getViewType can return, 2 here; a new row kind needs a
         * new ItemType constant.
         */
        @Override
        public int getViewTypeCount() {
            return ItemType.values().length;
        }

        /**
         * Title rows return false, so the ListView reports no clicks for them; that is what lets
         * ItemClickListener cast every clicked item to SelectItem.
         */
        @Override
        public boolean isEnabled(int position) {
            return getItem(position).isSelectable();
        }
    }

    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // getItemAtPosition on the AdapterView accounts for the header row, whereas
            // adapter.getItem(position) would be off by one.
            SelectItem item = (SelectItem) adapterView.getItemAtPosition(position);
            getAnalytics().sendClick("area", "title", item.getPosition());
            // Rail type 3 opens its own screen with no extras; every other row, area rows
            // included, opens the expandable list. Example: the area row mapped to 4 sends rail
            // type 1 and area code 4, while the rail-type row mapped to 4 sends rail type 4 and
            // area code -1.
            if(item.getRailType() == 3) {
                Intent intent = new Intent(getApplicationContext(), YBuzzDetectionRailSelectShinkansenActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getApplicationContext(), YBuzzDetectionRailSelectExpandableActivity.class);
                intent.setAction(Intent.ACTION_VIEW);
                intent.putExtra("EXTRA_SELECT_TITLE", item.getName());
                intent.putExtra("EXTRA_RAIL_TYPE", item.getRailType());
                intent.putExtra("EXTRA_AREA_CODE", item.getAreaCode());
                startActivity(intent);
            }
        }
    }

    class SearchClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            trackClick("search", "form");
            Intent intent = new Intent(getApplicationContext(), YBuzzDetectionRailSearchActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(2131492988);
        r()
                .b(getString(2131689665));

        AnalyticsTracker.setup(this.getApplicationContext(), "YOUR_RAIL_SELECT_SPACE_ID");

        analytics = new AnalyticsTracker(this, "YOUR_RAIL_SELECT_SPACE_ID");
        analytics.sendPageView(AnalyticsTracker.defaultLinks(), getTrackingParams());

        final List<RailItem> items = buildItems();
        final ListView listView = (ListView)findViewById(2131296877);
        adapter = new RailItemAdapter(this, items);
        listView.setOnItemClickListener(new ItemClickListener());

        final LayoutInflater hlayout = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final LinearLayout header = (LinearLayout)hlayout.inflate(2131492990, null);
        header.setOnClickListener(new SearchClickListener());
        listView.addHeaderView(header);

        final View footer = hlayout.inflate(2131492953, null);
        // Passing false for selectable keeps the footer out of click handling, so a tap on it
        // never reaches the SelectItem cast.
        listView.addFooterView(footer, null, false);

        // Header and footer are added before setAdapter, which older platform versions require for
        // addHeaderView and addFooterView.
        listView.setAdapter(adapter);
    }

    @Override
    protected void onRailData(final YBuzzDetectionRailData data) {

    }

    @Override
    protected void onRailDataUpdated(final YBuzzDetectionRailData data) {

    }

    @Override
    protected HashMap<String, String> getTrackingParams() {
        return AnalyticsTracker.createPageParams(this, "list", "asdelay");
    }

    @Override
    protected AnalyticsTracker getAnalytics() {
        return this.analytics;
    }
}
