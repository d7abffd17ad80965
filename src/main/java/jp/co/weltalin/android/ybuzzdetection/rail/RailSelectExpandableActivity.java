/*
 * Shows the delay-information lines for one area, or for limited express trains, in an expandable
 * list grouped by company, and lets the user pick a line to add to favorites. onCreate reads the
 * title, area code and rail type from the intent, logs the page view and calls loadData, which
 * asks RailRepository for lines and gets them back in onComplete. onComplete switches the screen
 * through showState and, when lines arrived, showRailList builds a fresh RailExpandableAdapter.
 * Tapping a line opens buildConfirmDialog and marks the row checked, and onKeepRequested and
 * onRemoveRequested clear the mark and redraw. The favorites read from RailFavoriteStore decide
 * how rows are styled and whether they can be selected.
 */
package jp.co.weltalin.android.ybuzzdetection.rail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.binding.RailSummaryBindingBase;
import jp.co.weltalin.android.ybuzzdetection.binding.TextItemBinding;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.RailRepository;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;
import jp.co.weltalin.android.ybuzzdetection.search.RailFavoriteStore;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;

public class RailSelectExpandableActivity extends RailSelectExpandableBase
        implements View.OnClickListener, RailRepository.RailDiainfoListener {

    private LinearLayout loadingView;
    private LinearLayout errorView;
    private TextView errorText;
    private ExpandableListView listView;

    /**
     * Area code from the intent, or -1 when the extra is absent; -1 sends getTrackingId to its
     * default case, so it returns null.
     */
    private int areaCode;
    /**
     * Rail type from the intent, default 1; the value 4 selects the express log type and tracking
     * id.
     */
    private int railType;
    /**
     * Set true by loadData and cleared by every showState case; onClick uses it to ignore retry
     * taps while a request is pending.
     */
    private boolean loading;
    /**
     * Null until showRailList first runs; it is replaced with a new adapter on each successful
     * load.
     */
    private RailExpandableAdapter adapter;
    private RailFavoriteStore searchHelper = null;
    /**
     * Stored favorite lines, reread after each addRail; rows found here get favorite styling and
     * are not selectable.
     */
    private List<RailData> favorites;

    AnalyticsTracker tracker;
    RailRepository loader;

    @Override
    protected AnalyticsTracker getLogSender() {
        return tracker;
    }
    @Override
    protected HashMap<String, String> getLogParams() {
        String type;
        // Type 4 is what RailSelectTopActivity sends for its limited express entry; every other
        // type logs as an area list.
        if (railType == 4){
            type = "expressdelay";
        }else{
            type = "areadelay";
        }
        return ScreenItemFactory.analyticsParamsWithType(this, "list", type);
    }
    @Override
    protected void onKeepRequested(RailData data) {
        // Clears the checked flag set by markChecked and redraws the list so the row is drawn
        // unchecked again.
        data.checked = false;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onRemoveRequested(RailData data) {
        // Writes the line through RailFavoriteStore.addRail and rereads the favorites, so on
        // redraw the row gets the favorite style and becomes unselectable.
        searchHelper.addRail(data);
        favorites = searchHelper.getRails();
        data.checked = false;
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onComplete(List<RailData> data) {
        // An empty list is the only failure signal here, so an area that really has no lines also
        // shows the error state.
        if(!data.isEmpty()) {
            // 読み込みを完了
            showState(0);
            showRailList(data);
        } else {
            // 読み込みに失敗
            showState(2);
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
        case R.id.retry_load_button:
            if(isLoading()) {
                // 多重取得防止
                return;
            }
            reload();
            break;
        }
    }

    /**
     * 再取得。
     */
    private void reload() {
        // Offline, this only shows a toast; the request is still sent.
        if(!AppUtils.isNetworkAvailable(this)) {
            showToast(R.string.rail_network_error);
        }
        showState(1);
        loadData();
    }

    /**
     * データの取得を依頼します。
     */
    private void loadData() {
        // showState(1) clears the loading flag, so setLoading(true) must come after it, or a
        // second retry tap could start another request.
        showState(1);
        setLoading(true);
        // The result comes back through onComplete on this listener.
        loader.getDiainfo(railType,areaCode, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        final String title = intent.getStringExtra("EXTRA_SELECT_TITLE");
        // Defaults are area -1 and type 1; RailSelectTopActivity sends all three extras when it
        // opens this screen.
        areaCode = intent.getIntExtra("EXTRA_AREA_CODE", -1);
        railType = intent.getIntExtra("EXTRA_RAIL_TYPE", 1);
        setActionBarTitle(title);
        setContentView(R.layout.activity_rail_select_expandable);

        // Logged once per creation; showRailList logs a second view after each successful load.
        trackPage();

        listView = (ExpandableListView) findViewById(R.id.expandable_rail_list);
        loadingView = (LinearLayout) findViewById(R.id.loading_layout);
        errorView = (LinearLayout) findViewById(R.id.error_layout);
        errorText = (TextView) errorView.findViewById(R.id.error_text);
        Button retryButton = (Button) errorView.findViewById(R.id.retry_load_button);
        retryButton.setOnClickListener(this);

        // Favorites are read before the request so they are ready when rows are first drawn.
        searchHelper = new RailFavoriteStore(this);
        favorites = searchHelper.getRails();
        loadData();
    }

    /**
     * ページを表したログを送信します。
     */
    private void trackPage() {
        String id = getTrackingId();
        // Unknown area codes give null; the page id is then left unchanged, but the view is still
        // logged.
        if(id != null) {
            tracker.setPageId(id);
        }
        tracker.logView(null, getLogParams());
    }

    /**
     * 路線の選択時にお気に入り追加の確認を表示します。
     */
    private class ChildClickListener implements ExpandableListView.OnChildClickListener {

        @Override
        public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
            // Reads the adapter back from the list; after showRailList this is the same object as
            // the field.
            RailExpandableAdapter adapter = (RailExpandableAdapter) expandableListView.getExpandableListAdapter();
            RailData data = (RailData) adapter.getChild(groupPosition,childPosition);

            // Logs a 1-based position counted across all groups; child 0 of group 1 after a 3-item
            // group 0 logs 4.
            tracker.logClickWithPosition("trlist", "title", adapter.getFlatPosition(groupPosition, childPosition));

            // With room left, the confirm dialog opens and the row is checked; otherwise the
            // store's own dialog opens and nothing is marked.
            if(searchHelper.hasRoomForMore()) {
                buildConfirmDialog(data).show();
                markChecked(data);
            } else {
                searchHelper.buildDialog().show();
            }

            // Returning false lets the list go on with its default child-click handling.
            return false;
        }
    }

    private class GroupClickListener implements ExpandableListView.OnGroupClickListener {

        @Override
        public boolean onGroupClick(ExpandableListView expandableListView, View view, int groupPosition, long id) {
            // Groups are logged 1-based, so the first company logs 1.
            tracker.logClickWithPosition("trlist", "company", groupPosition + 1);
            // Returning false keeps the default expand and collapse behavior.
            return false;
        }
    }

    /**
     * Adapts the two parallel lists built by showRailList: groupTitles entry i heads childItems
     * entry i, so both lists must have the same length and order.
     */
    class RailExpandableAdapter extends BaseExpandableListAdapter {
        private List<String> groupTitles;
        private List<List<RailData>> childItems;
        private LayoutInflater inflater;

        public RailExpandableAdapter(Activity activity, List<String> groups, List<List<RailData>> items) {
            groupTitles = groups;
            childItems = items;
            inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * グループ0から数えた1始まりの通し番号を返します。
         */
        public int getFlatPosition(int groupPosition, int position) {
            // Adds up the sizes of all earlier groups, then adds the 1-based child index; with
            // group sizes 3 and 2, (1, 1) gives 3 + 2 = 5.
            int sum = 0;
            for (int idx = 0; idx < groupPosition; idx++) {
                sum = sum + getChildrenCount(idx);
            }
            return sum + (position + 1);
        }

        public Object getChild(int groupPosition, int childPosition) {
            return childItems.get(groupPosition).get(childPosition);
        }

        public long getChildId(int groupPosition, int childPosition) {
            // Ids are the child index within its group, so children in different groups can share
            // an id.
            return childPosition;
        }

        public View getChildView(final int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            RailSummaryBindingBase binding = null;
            // Views inflated here store their binding in the tag, so a recycled view's tag can be
            // cast back.
            if (convertView == null) {
                binding = DataBindingUtil.inflate(inflater, R.layout.rail_select_chlidlist, parent, false);
                convertView = binding.getRoot();
                convertView.setTag(binding);
            } else {
                binding = (RailSummaryBindingBase) convertView.getTag();
            }

            final RailData data = (RailData) getChild(groupPosition, childPosition);

            binding.setRail(data);
            // Styling is worked out again on each bind from the current favorites list, so
            // notifyDataSetChanged picks up changes to it.
            applyStatusStyle(binding.title, binding.thumbnail, data, favorites);
            return convertView;
        }

        public int getChildrenCount(int groupPosition) {
            return childItems.get(groupPosition).size();
        }

        public Object getGroup(int groupPosition) {
            return groupTitles.get(groupPosition);
        }

        public int getGroupCount() {
            return groupTitles.size();
        }

        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        public View getGroupView(int groupPosition, boolean isLastExpandGroup, View convertView, ViewGroup groupView) {
            TextItemBinding binding = null;
            if (convertView == null) {
                binding = DataBindingUtil.inflate(inflater, R.layout.rail_select_expand_parentlist, groupView, false);
                convertView = binding.getRoot();
                convertView.setTag(binding);
            } else {
                binding = (TextItemBinding) convertView.getTag();
            }
            binding.textView.setText((String) getGroup(groupPosition));
            return convertView;
        }

        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            RailData data = (RailData) getChild(groupPosition, childPosition);

            // Lines already in favorites are disabled in the list, so taps on them do not reach
            // ChildClickListener.
            return !containsLine(data, favorites);
        }
    }

    /**
     * Collects one company's lines in the order they arrive.
     */
    class RailGroup {
        String title;
        private List<RailData> items = new ArrayList<RailData>();

        RailGroup(String title, String key) {
            this.title = title;
        }

        public void addItem(RailData item) {
            items.add(item);
        }

        public List<RailData> getItems() {
            return items;
        }
    }

    /**
     * 一覧を表示します。
     * @param data
     */
    private void showRailList(List<RailData> data) {

        // The TreeMap orders groups by the company code's string order, and both loops below walk
        // the same keySet, so titles and item lists stay aligned by index.
        Map<String, RailGroup> items = new TreeMap<String, RailGroup>();
        for (RailData item : data) {
            RailGroup group = items.get(item.companyCode);

            if (group == null) {
                group = new RailGroup(item.companyName, item.companyCode);
                group.title = item.companyName;
                group.addItem(item);
                items.put(item.companyCode, group);
            } else {
                group.addItem(item);
            }
        }

        List<String> groupTitles = new ArrayList<String>();
        for (String key : items.keySet()) {
            groupTitles.add(items.get(key).title);
        }

        List<List<RailData>> childItems = new ArrayList<List<RailData>>();
        for (String key : items.keySet()) {
            List<RailData> item = items.get(key).getItems();
            childItems.add(item);
        }

        // A new adapter is built on every successful load, and the field is updated so the dialog
        // callbacks refresh this one.
        RailExpandableAdapter adapter = new RailExpandableAdapter(this, groupTitles, childItems);
        ExpandableListView list = (ExpandableListView) findViewById(R.id.expandable_rail_list);
        list.setAdapter(adapter);

        list.setOnChildClickListener(new ChildClickListener());
        list.setOnGroupClickListener(new GroupClickListener());
        this.adapter = adapter;

        // Passing groupCount with child 0 sums every group and adds 1; sizes 3 and 2 give 6, one
        // past the last row's position.
        int last = adapter.getFlatPosition(adapter.getGroupCount(), 0);

        // This second view event carries the item layout; the one from trackPage carries none.
        tracker.logView(ScreenItemFactory.trainListItems(groupTitles.size() + 1, last), getLogParams());
    }

    /**
     * Sets the row's checked flag and redraws; the flag stays set until onKeepRequested or
     * onRemoveRequested clears it.
     */
    private void markChecked(RailData data) {
        data.checked = true;
        adapter.notifyDataSetChanged();
    }

    private boolean isLoading() {
        return loading;
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
    }

    private String getTrackingId() {
        // Type 4 uses one fixed id whatever the area; otherwise the area code picks the id, and
        // codes not listed, such as the -1 default, return null.
        if (railType == 4) {
            return "2080460766";
        }
        String tid = null;
        switch (areaCode) {
            case 2:
                tid = "2080359308";
                break;
            case 3:
                tid = "2080359309";
                break;
            case 4:
                tid = "2080359310";
                break;
            case 5:
                tid = "2080359311";
                break;
            case 6:
                tid = "2080359312";
                break;
            case 7:
                tid = "2080359315";
                break;
            case 8:
                tid = "2080359313";
                break;
            case 9:
                tid = "2080359314";
                break;
            default:
                break;
        }
        return tid;
    }

    /**
     * 表示状態を変更する
     * @param state 0:一覧 1:読み込み中 2:エラー
     */
    protected void showState(int state) {
        // Every case clears the loading flag; callers that start a request set it again
        // afterwards, and values other than 0, 1 and 2 change nothing.
        switch(state) {
            case 1:
                listView.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                setLoading(false);
                break;

            case 0:
                listView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                setLoading(false);
                break;

            // Error state shows the retry layout with the network message, plus a toast when the
            // network is down.
            case 2:
                listView.setVisibility(View.GONE);
                errorView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                errorText.setText(R.string.rail_network_error);
                setLoading(false);

                if(!AppUtils.isNetworkAvailable(RailSelectExpandableActivity.this)) {
                    showToast(R.string.rail_network_error);
                }
                break;
        }
    }
}
