/*
 * Shows the rails fetched for one area or rail type as an expandable list grouped by area code,
 * and lets the user pick rails to save as favorites. onCreate reads the area code and rail type
 * from the intent, finds the list, loading and error layouts, loads saved favorites from
 * FavoriteStore and calls requestRailData. RailDiaInfoApi answers through onRailDiaInfoApi, which
 * either builds a grouped adapter in populateList or switches to the error view. Tapping a child
 * opens the base class's dialog while FavoriteStore still has room. The addRail and removeRail
 * overrides clear the rail's selected flag and redraw. savedRails is shared with the adapter,
 * which uses it to bind each row and to decide whether the row can be selected.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Context;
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

import jp.co.weltalin.android.ybuzzdetection.api.RailDiaInfoApi;
import jp.co.weltalin.android.ybuzzdetection.data.YBuzzDetectionRailData;
import jp.co.weltalin.android.ybuzzdetection.databinding.RailChildItemBinding;
import jp.co.weltalin.android.ybuzzdetection.databinding.RailGroupItemBinding;
import jp.co.weltalin.android.ybuzzdetection.search.FavoriteStore;

public class YBuzzDetectionRailSelectExpandableActivity extends BaseSearchActivity
        implements View.OnClickListener, RailDiaInfoApi.RailDiaInfoApiListener {

    /**
     * 保存済みの路線リスト
     */
    private List<YBuzzDetectionRailData> savedRails;

    /**
     * 取得した路線リスト
     */
    private List<YBuzzDetectionRailData> fetchedRails;

    // エリアコード
    private int areaCode;

    // 路線種別
    private int railType;


    /**
     * Null until the first successful response reaches populateList, and replaced on every later
     * one; markSelected, addRail and removeRail call notifyDataSetChanged on it, so they expect a
     * list to have been built first.
     */
    private ExpandableRailAdapter adapter;

    /**
     * Same view that populateList looks up again by R.id.list to attach the adapter.
     */
    private ExpandableListView railListView;

    /**
     * Created in onCreate; supplies savedRails and the canAdd capacity check used on child taps.
     */
    private FavoriteStore searchManager = null;

    //通信をおこなうクライアント
    private RailDiaInfoApi api;

    /**
     * Read by the retry button handler to ignore taps while a request is marked in progress.
     */
    private boolean loading;

    /**
     * The loading layout, visible only in STATE_LOADING.
     */
    private LinearLayout contentLayout;

    /**
     * Holds the error message text and the retry button wired in onCreate.
     */
    private LinearLayout errorLayout;

    private TextView messageView;

    /**
     * Stays null when getScreenId finds no id, so every use checks for null first.
     */
    private AnalyticsTracker analytics = null;

    /**
     * Must run after areaCode and railType are read from the intent, because getScreenId depends
     * on both.
     */
    private void initAnalytics() {
        String pvid = getScreenId();
        if (pvid != null) {
            analytics = new AnalyticsTracker(this, pvid);
        }
    }

    private boolean isLoading() {
        return loading;
    }

    /**
     * Rail type 4 takes precedence over the area code. Otherwise only area codes 2 through 9 map
     * to an id; any other code, including the -1 default used when the intent has none, yields
     * null, which disables both the tracker and the page view.
     */
    private String getScreenId() {
        if (railType == 4) {
            return "2080460766";
        }

        String screenId = null;
        switch (areaCode) {
            case 2:
                screenId = "2080359308";
                break;
            case 3:
                screenId = "2080359309";
                break;
            case 4:
                screenId = "2080359310";
                break;
            case 5:
                screenId = "2080359311";
                break;
            case 6:
                screenId = "2080359312";
                break;
            case 7:
                screenId = "2080359315";
                break;
            case 8:
                screenId = "2080359313";
                break;
            case 9:
                screenId = "2080359314";
                break;
        }
        return screenId;
    }

    /**
     * Shows the loading layout before sending the request; the result arrives later through
     * onRailDiaInfoApi.
     */
    private void requestRailData() {
        setViewState(STATE_LOADING);
        setLoading(true);
        api.request(railType, areaCode);
    }

    private void retryLoad() {
        // When offline, a message is shown but the request is still sent.
        if (!TimeFormatter.isConnected(this)) {
            showMessage(R.string.ybd_error_load_failed);
        }
        setViewState(STATE_LOADING);
        requestRailData();
    }

    private void sendPageView() {
        String pvid = getScreenId();
        if (pvid != null) {
            AnalyticsTracker.sendScreen(this.getApplicationContext(), pvid);
        }
    }

    /**
     * Groups fetchedRails by areaCode in a TreeMap, so groups come out sorted by the code string
     * rather than in response order, while rails inside a group keep response order. The first
     * rail seen for a code supplies the group's label. Example: codes "20", "10", "20" give two
     * groups, "10" then "20", the latter holding two rails.
     */
    private void populateList() {
        Map<String, RailGroup> railSet = new TreeMap<>();

        // A null fetchedRails leaves the map empty, giving an adapter with zero groups.
        if (fetchedRails != null) {
            for (YBuzzDetectionRailData rail : fetchedRails) {
                RailGroup group = railSet.get(rail.areaCode);
                if (group == null) {
                    group = new RailGroup(rail.label, rail.areaCode);
                    group.setName(rail.label);
                    group.addRail(rail);
                    railSet.put(rail.areaCode, group);
                } else {
                    group.addRail(rail);
                }
            }
        }

        // groupNames and childRails are filled from the same key iteration, so index i in both
        // lists refers to the same group.
        List<String> groupNames = new ArrayList<>();
        for (String key : railSet.keySet()) {
            groupNames.add(railSet.get(key).name);
        }
        List<List<YBuzzDetectionRailData>> childRails = new ArrayList<>();
        for (String key : railSet.keySet()) {
            childRails.add(railSet.get(key).getRails());
        }
        adapter = new ExpandableRailAdapter(this, groupNames, childRails);
        ExpandableListView list = (ExpandableListView) findViewById(R.id.list);
        list.setAdapter(adapter);
        list.setOnChildClickListener(new RailChildClickListener());
        list.setOnGroupClickListener(new RailGroupClickListener());

        final int count = adapter.getGroupCount();
        // Passing the group count as the group position makes getFlatPosition sum the children of
        // every group and add one; for groups of 2 and 3 rails, first is 6.
        final int first = adapter.getFlatPosition(count, 0);
        if (analytics != null) {
            analytics.trackPageView(
                    AnalyticsTracker.buildParams(groupNames.size(), first),
                    getAnalyticsParams());
        }
    }

    // 路線リスト表示状態更新
    protected void setViewState(int state) {
        // Each state shows exactly one of the list, loading and error layouts, and each clears the
        // loading flag.
        switch (state) {
            case STATE_LIST:
                railListView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                setLoading(false);
                break;
            case STATE_LOADING:
                railListView.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                errorLayout.setVisibility(View.GONE);
                setLoading(false);
                break;
            case STATE_ERROR:
                railListView.setVisibility(View.GONE);
                errorLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                messageView.setText(R.string.ybd_error_load_failed);
                setLoading(false);
                // Offline, an extra message is shown on top of the error layout text.
                if (!TimeFormatter.isConnected(this)) {
                    showMessage(R.string.ybd_error_load_failed);
                }
                break;
        }
    }

    /**
     * アクティビティの生成。
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String title = intent.getStringExtra("EXTRA_SELECT_TITLE");
        // Defaults to -1 when the extra is absent, which getScreenId maps to no screen id;
        // railType defaults to 1.
        areaCode = intent.getIntExtra("EXTRA_AREA_CODE", -1);
        railType = intent.getIntExtra("EXTRA_RAIL_TYPE", 1);

        this.getToolbarHelper().setTitle(title);
        final int layoutId = R.layout.ybuzzdetection_rail_select_expandable_activity;
        // The layout must be set before the findViewById calls below and before requestRailData
        // calls setViewState.
        this.setContentView(layoutId);

        initAnalytics();
        sendPageView();

        railListView = (ExpandableListView) findViewById(R.id.list);
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        messageView = (TextView) errorLayout.findViewById(R.id.search_no_result_text);
        Button retryButton = (Button) errorLayout.findViewById(R.id.search_error_button);
        retryButton.setOnClickListener(this);

        searchManager = new FavoriteStore(this);
        api = new RailDiaInfoApi(this, this);

        // Favorites are loaded before the request so rows bound after the response can be checked
        // against them.
        savedRails = searchManager.getFavorites();

        requestRailData();
    }

    /**
     * Sets the flag on the rail object that the adapter's child lists also hold, then redraws so
     * the row reflects it.
     */
    protected void markSelected(YBuzzDetectionRailData rail) {
        rail.selected = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void addRail(YBuzzDetectionRailData rail) {
        // savedRails is reloaded from the store after adding so rows rebind against the new
        // favorites, then the temporary selected flag is cleared.
        searchManager.add(rail);
        savedRails = searchManager.getFavorites();
        rail.selected = false;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void removeRail(YBuzzDetectionRailData rail) {
        rail.selected = false;
        adapter.notifyDataSetChanged();
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onClick(View v) {
        // Only the error layout's retry button is registered with this listener; taps while
        // loading is set are ignored.
        switch (v.getId()) {
            case R.id.search_error_button: {
                if (isLoading()) return;
                retryLoad();
                break;
            }

        }
    }

    /**
     * State values passed to setViewState: list, loading and error.
     */
    static final int STATE_LIST = 0;
    /**
     * 読み込み中
     */
    static final int STATE_LOADING = 1;
    static final int STATE_ERROR = 2;



    /**
     * グループ名と路線のシンプルなコンテナ
     */
    class RailGroup {
        /**
         * グループ名
         */
        String name;
        /**
         * Rails in the order they were added, which is the order they appear in the response.
         */
        private List<YBuzzDetectionRailData> rails = new ArrayList<>();

        public void addRail(YBuzzDetectionRailData rail) {
            this.rails.add(rail);
        }

        public List<YBuzzDetectionRailData> getRails() {
            return rails;
        }

        /**
         * Only the name is stored; the code argument is not kept.
         */
        RailGroup(String name, String code) {
            this.name = name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    @Override
    protected HashMap<String, String> getAnalyticsParams() {
        // Rail type 4 is reported as express delay and every other type as area delay.
        return AnalyticsTracker.buildParams(this,
                "list", railType == 4 ?
                        "expressdelay" : "areadelay");
    }

    @Override
    protected AnalyticsTracker getAnalytics() {
        return analytics;
    }

    @Override
    public void onRailDiaInfoApi(RailDiaInfoApi.RailDiaInfoContainer feature) {
        // A null container counts as a failed request. On success the list is made visible before
        // populateList builds the adapter.
        if (feature != null) {
            fetchedRails = RailDiaInfoApi.convertRatrofit2RailData(feature.feature);
            setViewState(STATE_LIST);
            populateList();
        } else {
            setViewState(STATE_ERROR);
        }
    }

    private class RailChildClickListener implements ExpandableListView.OnChildClickListener {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                    int childPosition, long id) {
            // Takes the adapter from the clicked list, which is the one populateList attached
            // last.
            ExpandableRailAdapter adapter = (ExpandableRailAdapter)
                    parent.getExpandableListAdapter();
            YBuzzDetectionRailData rail = (YBuzzDetectionRailData) adapter.getChild(groupPosition, childPosition);

            // One-based position across all groups, as computed by getFlatPosition.
            final int position = adapter.getFlatPosition(groupPosition, childPosition);
            if (analytics != null) {
                analytics.trackEvent("trlist", "title",
                        position);
            }

            // When the store is full, the limit dialog is shown instead and the rail is not marked
            // selected.
            if (searchManager.canAdd()) {
                createDialog(rail).show();
                markSelected(rail);
            } else {
                searchManager.getLimitDialog().show();
            }
            return false;
        }
    }

    private class RailGroupClickListener implements ExpandableListView.OnGroupClickListener {
        @Override
        public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                    long id) {
            if (analytics != null) {
                analytics.trackEvent("trlist", "company",
                        groupPosition + 1);
            }
            // Returning false leaves the click to the list, so the group still expands or
            // collapses.
            return false;
        }
    }

    /**
     * Keeps two parallel lists: groupNames.get(i) is the title for the rails in childRails.get(i).
     */
    class ExpandableRailAdapter extends BaseExpandableListAdapter {

        private Context context = null;

        private List<String> groupNames;
        private List<List<YBuzzDetectionRailData>> childRails;

        private LayoutInflater inflater;

        public ExpandableRailAdapter(Context ctx, List<String> groupNames,
                                     List<List<YBuzzDetectionRailData>> childRails) {
            this.context = ctx;
            this.groupNames = groupNames;
            this.childRails = childRails;
            inflater = (LayoutInflater)
                    this.context.getApplicationContext().
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Adds the child counts of all groups before groupPosition, then the one-based child
         * index. Example: group sizes 3 and 4, group 1, child 1 gives 3 + 1 + 1 = 5.
         */
        public int getFlatPosition(int groupPosition, int childPosition) {
            int position = 0;
            for (int i = 0; i < groupPosition; i++) {
                int count = getChildrenCount(i);
                position += count;
            }
            position += childPosition + 1;
            return position;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childRails.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // The id is the child index alone, so it repeats across groups.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {

            RailChildItemBinding binding;
            // Reuses the binding stored in the view's tag when the list recycles a row, and
            // inflates and tags a new one otherwise.
            if (convertView == null) {
                binding =
                        DataBindingUtil.inflate(inflater, R.layout.ybuzzdetection_rail_child_item, parent, false);
                convertView = binding.getRoot();
                convertView.setTag(binding);
            } else {
                binding = (RailChildItemBinding) convertView.getTag();
            }

            YBuzzDetectionRailData rail= childRails.get(groupPosition).get(childPosition);
            binding.setRail(rail);
            // Shared base class binding that receives savedRails to style the row for rails
            // already saved.
            bindRailView(binding.statusView, binding.nameView, rail, savedRails);

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childRails.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupNames.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return groupNames.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {

            RailGroupItemBinding binding;
            if (convertView == null) {
                binding =
                        DataBindingUtil.inflate(inflater, R.layout.ybuzzdetection_rail_group_item, parent, false);
                convertView = binding.getRoot();
                convertView.setTag(binding);
            } else {
                binding = (RailGroupItemBinding) convertView.getTag();
            }

            String group = groupNames.get(groupPosition);
            binding.groupNameView.setText(group);

            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Rails already in savedRails report as not selectable, so the list does not treat
            // their rows as clickable.
            YBuzzDetectionRailData rail = childRails.get(groupPosition).get(childPosition);
            return !isRailSelected(rail, savedRails);
        }

    }
}
