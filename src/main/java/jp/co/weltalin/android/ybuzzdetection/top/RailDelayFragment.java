/*
 * Loading starts in onActivityCreated, which reads the registered rails from RailFavoriteStore and
 * calls requestData(); that sets the loading flag and asks delayLoader for delays, with this
 * fragment as the callback. onComplete keeps the DelayContentData, and refreshAll() rebuilds the
 * adapter: buildItems merges the registered rails with the delays and then lists the remaining
 * delayed rails. setViewState switches between list, loading and failure layouts and always clears
 * the loading flag, so requestData must set it after that call. Activity results for codes 101,
 * 102 and 103 re-read the rail list and rebuild it from the delay data already held, without a new
 * request.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.binding.ListPageBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.RailTitleItemBinding;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.RailRepository;
import jp.co.weltalin.android.ybuzzdetection.model.DelayContentData;
import jp.co.weltalin.android.ybuzzdetection.model.DelayData;
import jp.co.weltalin.android.ybuzzdetection.model.RailConverterDataConverter;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;
import jp.co.weltalin.android.ybuzzdetection.rail.RailConvertManager;
import jp.co.weltalin.android.ybuzzdetection.rail.RailDataConvertActivity;
import jp.co.weltalin.android.ybuzzdetection.rail.RailDelayUtil;
import jp.co.weltalin.android.ybuzzdetection.rail.RailEditActivity;
import jp.co.weltalin.android.ybuzzdetection.rail.RailSelectTopActivity;
import jp.co.weltalin.android.ybuzzdetection.search.AppShortcutRecorderApi25;
import jp.co.weltalin.android.ybuzzdetection.search.RailFavoriteStore;
import jp.co.weltalin.android.ybuzzdetection.useractionlogger.UserActionLoggerUtil.ScreenName;
import jp.co.weltalin.android.ybuzzdetection.useractionlogger.UserActionLoggerUtil;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;
import jp.co.weltalin.android.ybuzzdetection.util.AutoHideScrollListener;

/**
 * Tab showing the registered rails with their delay status, followed by a section of other delayed
 * rails that are not registered. Delay data arrives asynchronously through onComplete.
 */
public class RailDelayFragment extends InjectableComponentFragment
        implements View.OnClickListener, RailRepository.RailDelayListener {

    /**
     * Callbacks the host activity must implement (onAttach enforces this): onRailClicked receives
     * a row's URL, title and rail, and onRailDataChanged fires after the conversion screen
     * returns.
     */
    public interface RailListener {
        void onRailClicked(String url, String label, RailData rail);

        void onRailDataChanged();
    }

    /**
     * Each ordinal is a view type of RailListAdapter, so adding a constant also raises
     * getViewTypeCount.
     */
    private enum ItemType {
        RAIL, TITLE, NO_DATA_DESCRIPTION, NO_DATA_FAVORITE
    }

    private ListPageBinding binding;
    AnalyticsTracker pageTracker;
    /**
     * Injected by RailFragmentBinder; this and delayStore must be set before onCreate, which
     * passes both to RailConvertManager.
     */
    com.google.gson.Gson dataSource;
    RailConverterDataConverter delayStore;
    /**
     * Injected; requestData uses it to fetch delays for railList.
     */
    RailRepository delayLoader;

    private FrameLayout footerView;
    private RailListAdapter adapter;
    private AutoHideScrollListener scrollListener;

    private PreferenceManager preferenceManager;
    private RailFavoriteStore searchManager;
    private RailConvertManager railStatusHelper;

    /**
     * Registered rails as last read from RailFavoriteStore; buildItems, trackScreen and
     * updateFooter all read this field.
     */
    private List<RailData> railList;
    /**
     * Last non-null delay result; a failed request keeps the previous value, and it stays null
     * until the first success.
     */
    private DelayContentData delayResult;

    /**
     * When true, updateProgressVisibility shows topError.button while loading; set by the retry
     * button and by reload() when the failure layout is visible, cleared by states 0 and 2.
     */
    private boolean refreshRequested = false;
    /**
     * Guards against overlapping requests; read by reload(), onClick and requestReload.
     */
    private boolean loading;
    private RailListener listener = null;

    /**
     * Turns on the insert animation for rail rows; rebuildAdapter sets it, and the first animation
     * to finish clears it.
     */
    private boolean animateItems = true;

    @Override
    protected AnalyticsTracker getLogSender() {
        return pageTracker;
    }

    @Override
    protected HashMap<String, String> getLogParams() {
        String label = "list";
        String page = "trfdelay";
        boolean atFirst = false;
        return ScreenItemFactory.analyticsParams(activity, label, page, atFirst);
    }

    @Override
    public void reload() {
        super.reload();
        // While a request is running the pull-to-refresh animation is stopped and no second
        // request is made.
        if (isLoading()) {
            stopRefreshing();// アニメーションを止める
            // super.refreshRequested is the base class's field, separate from the private
            // refreshRequested declared in this class.
            super.refreshRequested = false;
            return;
        }
        // True only when the failure layout (progress container) is showing, so the topError
        // button appears during the reload that follows a failure.
        refreshRequested = View.VISIBLE == binding.topProgress.container.getVisibility();
        requestReload();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        binding.topProgress.retryButton.setOnClickListener(this);
        binding.bodyLayout.setOnClickListener(this);
        binding.footerLayout.setOnClickListener(this);

        // The header spacer is added before setAdapter, the order ListView needs for header views;
        // passing false makes it unselectable.
        adapter = new RailListAdapter(activity);
        LinearLayout padding = new LinearLayout(activity);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.list_header_padding));
        padding.setLayoutParams(params);
        binding.listView.addHeaderView(padding, null, false);
        setupViews();
        binding.listView.setAdapter(adapter);
        binding.listView.setNestedScrollingEnabled(true);

        // The first load uses the rails saved at this moment; later changes come back through
        // onActivityResult and updateActivity.
        railList = getSearchManager().getRails();
        requestData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 103 is the conversion screen started by startRailDataConvert.
        if (requestCode == 103) {
            listener.onRailDataChanged();
        }
        List<RailData> updatedList = getSearchManager().getRails();
        // Rebuilds only when the rail count changed or conversion finished, e.g. 3 rails before
        // and 2 after the editor; the rebuild reuses delayResult and makes no network request.
        if (railList.size() != updatedList.size()
                || requestCode == 103) {
            railList = updatedList;
            refreshAll();
            binding.listView.setSelection(0);
            // Must follow refreshAll, because rebuildAdapter sets animateItems to true; this keeps
            // the rebuilt rows from animating.
            animateItems = false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both checks throw ClassCastException, so the host must implement RailListener and be an
        // Activity before any row click or result arrives.
        if (!(context instanceof RailListener)) {
            throw new ClassCastException("error OnYbuzzDetectionRailFragmentListener not implemented");
        }
        if (!(context instanceof Activity)) {
            throw new ClassCastException("error Activity not extended");
        }
        listener = (RailListener) context;
    }

    /**
     * bodyLayout and buttonHeaderAdd both open rail selection but log different event labels;
     * footerLayout opens the editor under request code 102.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.bodyLayout == id) {
            sendEvent("edit", "add");
            startRailSelect();
        } else if (R.id.footerLayout == id) {
            sendEvent("edit", "edit");
            Intent intent = new Intent(activity, RailEditActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            startActivityForResult(intent, 102);
        } else if (R.id.retryButton == id) {
            if (isLoading()) {
                return;
            }
            // Marks the reload as user-requested so state 1 shows topError.button.
            refreshRequested = true;
            requestReload();
        } else if (R.id.buttonHeaderAdd == id) {
            sendEvent("reg", "add");
            startRailSelect();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the injected dataSource and delayStore, so injection has to happen before this
        // call.
        railStatusHelper = new RailConvertManager(activity, dataSource, delayStore);
        preferenceManager = new PreferenceManager(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates; listeners, adapter and the first request are set up in onActivityCreated,
        // once the activity exists.
        binding = DataBindingUtil.inflate(inflater, R.layout.rail_fragment, null, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // adapter is created in onActivityCreated, so it can still be null if the fragment is
        // destroyed earlier.
        if (adapter != null) {
            adapter.clear();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every resume, so the conversion screen opens as soon as isConversionDue()
        // returns true.
        startRailDataConvert();

        preferenceManager.setInt("last_view_tab", 2);
        // Re-reads the rails and logs the screen view on each resume.
        updateActivity(activity);
    }

    @Override
    public void reloadContent() {
        // Without a view the binding's widgets are not in place, so nothing is reset or requested.
        if (null == getView()) {
            return;
        }
        resetState();
        requestReload();
    }

    /**
     * 必要な時は路線データ移行画面に遷移する.
     */
    private void startRailDataConvert() {
        // Returns early unless isConversionDue() reports true; otherwise the conversion screen is
        // launched.
        if (!railStatusHelper.isConversionDue()) {
            return;
        }
        // 路線データ移行開始
        Intent intent = new Intent(activity, RailDataConvertActivity.class);
        // The result arrives in onActivityResult with code 103, which notifies the listener and
        // rebuilds the list.
        startActivityForResult(intent, 103);
    }

    @Override
    public void scrollToTop() {
        // Can be called before onCreateView has set binding, hence the null checks.
        if (binding == null) {
            return;
        }

        ListView listView = binding.listView;
        if (listView == null) {
            return;
        }
        listView.smoothScrollToPosition(0);
    }

    /**
     * Creates the store on first use and reuses that single instance afterwards.
     */
    private RailFavoriteStore getSearchManager() {
        if (searchManager == null) {
            searchManager = new RailFavoriteStore(activity);
        }
        return searchManager;
    }

    /**
     * Row model for RailListAdapter: each implementation supplies its view type, builds or rebinds
     * its view, and says whether the list treats it as enabled.
     */
    interface ListItem {
        int getViewType();

        View getView(LayoutInflater inflater, View convertView, ViewGroup parent);

        boolean isSelectable();
    }

    /**
     * セクションのタイトル 「お気に入りの路線」「関連の運行情報」など
     */
    class TitleItem implements ListItem {

        /**
         * Section heading text; a TitleItem is never enabled in the list.
         */
        private String title;

        public TitleItem(String title) {
            this.title = title;
        }

        @Override
        public int getViewType() {
            return ItemType.TITLE.ordinal();
        }

        @Override
        public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            RailTitleItemBinding b;
            // New views keep their binding in the tag; recycled views get it back from there,
            // which works because the adapter reuses only views of the same type.
            if (null == convertView) {
                b = DataBindingUtil.inflate(inflater, R.layout.rail_adapter_title, parent, false);
                convertView = b.getRoot();
                convertView.setTag(b);
            } else {
                b = (RailTitleItemBinding) convertView.getTag();
            }
            b.titleText.setText(title);

            return convertView;
        }

        @Override
        public boolean isSelectable() {
            return false;
        }
    }

    /**
     * データなしの表示.
     */
    class NoDataDescriptionItem implements ListItem {

        private String text;

        public NoDataDescriptionItem(String text) {
            this.text = text;
        }

        @Override
        public int getViewType() {
            return ItemType.NO_DATA_DESCRIPTION.ordinal();
        }

        @Override
        public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // Reusing convertView without checking its layout relies on the adapter passing only
            // views of this item's type.
            convertView = convertView == null
                    ? inflater.inflate(R.layout.no_data_item, parent, false) : convertView;
            ((TextView) convertView.findViewById(R.id.noData)).setText(text);
            return convertView;
        }

        @Override
        public boolean isSelectable() {
            return false;
        }
    }

    /**
     * Empty-state row for the registered-rails section; addRailItems passes the fragment as
     * clickListener, so the add button reaches the buttonHeaderAdd branch of onClick.
     */
    class NoDataFavoriteItem implements ListItem {
        private int layoutId;
        private View.OnClickListener clickListener;

        public NoDataFavoriteItem(View.OnClickListener listener, int layoutId) {
            this.clickListener = listener;
            this.layoutId = layoutId;
        }

        @Override
        public int getViewType() {
            return ItemType.NO_DATA_FAVORITE.ordinal();
        }

        @Override
        public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            convertView = convertView == null
                    ? inflater.inflate(layoutId, parent, false) : convertView;
            View add2 = convertView.findViewById(R.id.buttonHeaderAdd);
            // Set on every bind, because a recycled view may still hold a listener from an earlier
            // row.
            add2.setOnClickListener(clickListener);
            return convertView;
        }

        @Override
        public boolean isSelectable() {
            return false;
        }
    }

    /**
     * One rail row; index is its 1-based position within its own section and is logged on click.
     */
    class RailItem implements ListItem {

        private DelayData delay;
        private int index;

        public RailItem(DelayData delay, int index) {
            this.delay = delay;
            this.index = index;
        }

        @Override
        public int getViewType() {
            return ItemType.RAIL.ordinal();
        }

        @Override
        public View getView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            convertView = convertView == null
                    ? inflater.inflate(R.layout.rail_list_item, parent, false) : convertView;
            final View button = convertView.findViewById(R.id.railListItemSection);
            ((TextView) convertView.findViewById(R.id.item_title)).setText(delay.getRailName());
            ((TextView) convertView.findViewById(R.id.item_subtitle)).setText(delay.delayStatus);
            ((TextView) convertView.findViewById(R.id.engCount)).setText(getString(R.string.loctxt_seven, String.valueOf(delay.restartTweetsCount)));
            ((TextView) convertView.findViewById(R.id.newsCount)).setText(getString(R.string.loctxt_seven, String.valueOf(delay.lateTweetsCount)));
            TextView time = convertView.findViewById(R.id.item_time);
            // The time is formatted only when displayFlagUpdatedTime is set; an empty or null
            // result hides the time view.
            String timeStr = delay.displayFlagUpdatedTime != null
                    ? AppUtils.formatTimeForDisplay(delay.displayFlagUpdatedTime) : null;
            if (!TextUtils.isEmpty(timeStr)) {
                time.setVisibility(View.VISIBLE);
                time.setText(timeStr);
            } else {
                time.setVisibility(View.GONE);
            }
            View mark = convertView.findViewById(R.id.delayMark);
            // The delayed flag then overrides the time visibility set above: shown when delayed
            // and a time exists, hidden otherwise.
            if (!delay.delayed) {
                mark.setVisibility(View.GONE);
                time.setVisibility(View.GONE);
            } else {
                mark.setVisibility(View.VISIBLE);
                time.setVisibility(TextUtils.isEmpty(timeStr) ? View.GONE : View.VISIBLE);
            }
            // 最近遅延した路線か
            TextView recentMark = convertView.findViewById(R.id.recentMark);
            if (RailDelayUtil.isRecentDelay(delay)) {
                recentMark.setVisibility(View.VISIBLE);
            } else {
                recentMark.setVisibility(View.GONE);
            }
            if (delay.restartBuzz) {
                ImageView imageView = convertView.findViewById(R.id.engMark);
                imageView.setImageResource(R.drawable.ic_rail_da_3th);
            }
            if (delay.lateBuzz) {
                // ニュースアイコン
                ImageView imageView = convertView.findViewById(R.id.newsMark);
                imageView.setImageResource(R.drawable.ic_rail_news_3th);
            }

            // Rows bound before the first animation ends start their own animations too, so
            // several rows can animate after a rebuild.
            if (animateItems) {
                Animation a = AnimationUtils.loadAnimation(activity, R.anim.list_item_inserting);
                a.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 一度だけ有効
                        animateItems = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                button.startAnimation(a);
            }
            // Clicks are taken on the railListItemSection view, not on the list row, and the
            // listener is set again on every bind.
            button.setOnClickListener(v -> onRowClick(v));
            return convertView;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public boolean isSelectable() {
            return true;
        }

        /**
         * Builds the URL, logs the click with the section position, records a shortcut only for
         * registered rails, then hands the URL, name and rail to the host activity.
         */
        private void onRowClick(View v) {
            String title = delay.getRailName();
            String delayUrl = buildDelayUrl(delay);
            trackDelayItem(delay, getIndex());
            if (delay.registered) {
                AppShortcutRecorderApi25.getInstance().recordRailDelay(delay);
            }
            listener.onRailClicked(delayUrl, title, delay.railData);
        }
    }

    private DelayData createDelayData(RailData r) {
        DelayData d = new DelayData();
        d.setRailName(r.railName);
        d.setRailId(r.getRailId());
        d.delayStatus = activity.getString(R.string.newsList_empty_alt);
        d.delayed = false;
        return d;
    }

    /**
     * The tag depends on whether the rail is registered, and the time window on its tweet counts,
     * e.g. 20 restart + 10 late = 30 gives a URL with no window.
     */
    private String buildDelayUrl(DelayData delay) {
        String railId = delay.getRailId();
        String tag = "rts_bz_and_tr_unreg";
        if (delay.registered) {
            tag = "rts_bz_and_tr_reg";
        }
        // 件数が多い時は期間を指定しない
        if (30 <= delay.restartTweetsCount + delay.lateTweetsCount) {
            return AppUtils.buildRailwayUrl(railId, tag, true, false);
        }

        // Window in epoch seconds from one day before now to one hour after, e.g. now 1000000
        // gives begin 913600 and end 1003600.
        int now = (int) (System.currentTimeMillis() / 1000);
        String begin = String.valueOf(now - 86400);
        String end = String.valueOf(now + 3600);

        return AppUtils.buildRailwayUrlWithTimes(railId, tag, true, false, begin, end);
    }

    /**
     * 登録済み路線の一覧を作る。遅延情報がある路線はその情報を、無い路線は遅延なしとして作成する。
     */
    private List<DelayData> mergeWithRailData(DelayContentData content, List<RailData> rails) {
        // The result keeps the order and length of rails, one entry per registered rail; a null
        // content counts as having no delays.
        List<DelayData> result = new ArrayList<>();
        List<DelayData> delays
                = content != null ? content.getRailDelayDataList() : new ArrayList<>();

        if (rails.size() == 0) {
            return result;
        }
        // 登録路線を繰り返し
        for (RailData r : rails) {
            // For rails [A, B] and delays [B], A gets a placeholder and B a clone of its entry,
            // giving [A, B]; the first delay with a matching id wins.
            DelayData item = null;
            // 遅延情報を繰り返し
            for (DelayData d : delays) {
                // 登録路線に遅延情報がある時はそれを利用
                if (r.getRailId().equals(d.getRailId())) {
                    // コピー
                    item = d.clone();
                    break;
                }
            }
            // 無い時は遅延なし + data は railData から
            if (item == null) {
                item = createDelayData(r);
            }
            // The match was cloned, so setting registered here leaves the entries inside content
            // unchanged.
            item.registered = true;
            result.add(item);
        }

        return result;
    }

    /**
     * Returns the delay entries whose rail id is not in mergedRails, in their original order and
     * without cloning, e.g. delays [A, C] and merged [A, B] give [C]; null or empty input gives an
     * empty list.
     */
    private List<DelayData> filterNewDelays(
            DelayContentData delay, List<DelayData> mergedRails) {
        List<DelayData> result = new ArrayList<>();
        if (delay == null) {
            return result;
        }
        List<DelayData> delays = delay.getRailDelayDataList();
        if (delays.size() == 0) {
            return result;
        }
        // 遅延情報を繰り返し
        for (DelayData d : delays) {
            // 登録路線と被っていたらセットしない
            boolean hasThatRoute = false;
            // 登録路線を繰り返し
            for (DelayData r : mergedRails) {
                if (r.getRailId().equals(d.getRailId())) {
                    hasThatRoute = true;
                    break;
                }
            }
            if (!hasThatRoute) {
                result.add(d);
            }
        }
        return result;
    }

    /**
     * Builds two sections, each a title followed by rows or a single empty-state row; before any
     * delay result, registered rails all appear as not delayed and the second section shows the
     * empty text.
     */
    private ArrayList<ListItem> buildItems() {
        ArrayList<ListItem> models = new ArrayList<>();

        models.add(new TitleItem(activity.getString(R.string.newsFilterRegister_label)));
        // 「お気に入りに追加してください」or 登録済み路線一覧が入る
        List<DelayData> registerList
                = mergeWithRailData(delayResult, railList);
        addRailItems(models, registerList);

        models.add(new TitleItem(activity.getString(R.string.relatedTrfInfo_label)));
        List<DelayData> restList = filterNewDelays(delayResult, registerList);
        addDelayItems(models, restList);

        return models;
    }

    /**
     * Logs registered versus other rail and delayed versus not, together with the row's 1-based
     * position in its section.
     */
    private void trackDelayItem(DelayData data, int position) {
        String r = data.registered ? "regline" : "allline";
        String s = data.delayed ? "title" : "nodelay";
        pageTracker.logClickWithPosition(r, s, position);
    }

    private void addDelayItems(ArrayList<ListItem> models, List<DelayData> restList) {
        // Positions restart at 1 in each section, so the first row of each section logs position
        // 1.
        int rowId = 1;
        if (restList.size() == 0) {
            models.add(new NoDataDescriptionItem(activity.getString(R.string.newsList_empty_alt)));
        } else {
            for (int i = 0; i < restList.size(); i++) {
                DelayData data = restList.get(i);
                models.add(new RailItem(data, rowId++));
            }
        }
    }

    private void addRailItems(ArrayList<ListItem> models, List<DelayData> registerList) {
        int rowId = 1;
        if (registerList.size() == 0) {
            // With no registered rails, the section holds only the add-rail row, whose button is
            // handled by this fragment's onClick.
            models.add(new NoDataFavoriteItem(this, R.layout.no_data_footer_item));
        } else {
            for (int i = 0; i < registerList.size(); i++) {
                DelayData data = registerList.get(i);
                models.add(new RailItem(data, rowId++));
            }
        }
    }

    /**
     * Resource id 0 is passed because getView delegates every row to its ListItem; isEnabled
     * follows isSelectable, so only rail rows react as list items.
     */
    public class RailListAdapter extends ArrayAdapter<ListItem> {

        LayoutInflater inflater;

        public RailListAdapter(Context context) {
            super(context, 0);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getViewTypeCount() {
            // One type per ItemType constant, so recycled views always come from an item of the
            // same kind.
            return ItemType.values().length;
        }

        @Override
        public int getItemViewType(int position) {
            ListItem item = getItem(position);
            return item.getViewType();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ListItem item = getItem(position);
            return item.getView(inflater, convertView, parent);
        }

        @Override
        public boolean isEnabled(int position) {
            ListItem item = getItem(position);
            return item.isSelectable();
        }
    }

    private void setLoading(boolean isLoading) {
        loading = isLoading;
    }

    private boolean isLoading() {
        return loading;
    }

    /**
     * setViewState(1) clears the loading flag, so setLoading(true) has to come after it or
     * overlapping requests would no longer be blocked.
     */
    private void requestData() {
        setViewState(1);
        setLoading(true);
        // The result comes back through onComplete on this fragment.
        delayLoader.getDelayList(railList, this);
    }

    @Override
    public void onComplete(DelayContentData delayResult) {
        stopRefreshing();
        // On success the new data is stored and the list rebuilt; on null the previous delayResult
        // is kept and the failure layout is shown.
        if (delayResult != null) {
            this.delayResult = delayResult;
            refreshAll();
            setViewState(0);
        } else {
            setViewState(2);
            showRefreshError();
        }
    }

    // 0: 通常, 1: 読み込み中, 2: エラー
    protected void setViewState(int viewState) {
        // Every case clears the loading flag; any value other than 0, 1 or 2 changes nothing.
        switch (viewState) {
            // Failure: refreshRequested is cleared before updateProgressVisibility, hiding
            // topError.button, then the progress container with its retry button is shown and the
            // list and header are hidden.
            case 2:
                refreshRequested = false;
                updateProgressVisibility();
                binding.topProgress.container.setVisibility(View.VISIBLE);
                binding.listView.setVisibility(View.GONE);
                binding.headerLayout.setVisibility(View.GONE);
                binding.topError.container.setVisibility(View.GONE);
                binding.topProgress.message.setText(R.string.progressMsgValue);
                setLoading(false);
                break;
            // Loading: refreshRequested is left as set, so topError.button shows only for
            // user-requested reloads, and the list, header and progress container are hidden.
            case 1:
                updateProgressVisibility();
                binding.topError.container.setVisibility(View.VISIBLE);
                binding.listView.setVisibility(View.GONE);
                binding.headerLayout.setVisibility(View.GONE);
                binding.topProgress.container.setVisibility(View.GONE);
                setLoading(false);
                break;
            // Normal: shows the list; headerLayout is left to updateFooter, which runs before
            // rebuildAdapter.
            case 0:
                refreshRequested = false;
                binding.listView.setVisibility(View.VISIBLE);
                binding.topError.container.setVisibility(View.GONE);
                binding.topProgress.container.setVisibility(View.GONE);
                setLoading(false);
                break;
        }
    }

    /**
     * Toggles only topError.button; the container itself is handled by setViewState.
     */
    protected void updateProgressVisibility() {
        if (refreshRequested) {
            binding.topError.button.setVisibility(View.VISIBLE);
        } else {
            binding.topError.button.setVisibility(View.GONE);
        }
    }

    /**
     * Public entry that replaces the cached activity, re-reads the rails, sets one of two fixed
     * page ids depending on whether any rail is registered, and logs the screen.
     */
    public void updateActivity(Activity activity) {
        this.activity = activity;

        railList = getSearchManager().getRails();
        int size = railList.size();
        String pv = size < 1 ? "2080359303" : "2080359304";
        if (!TextUtils.isEmpty(pv)) {
            pageTracker.setPageId(pv);
        }
        UserActionLoggerUtil.Companion.send(ScreenName.TRAIN);
        trackScreen();
    }

    /**
     * Repeats the merge and filter from buildItems on the current fields, so the logged view
     * matches the data the list was built from, or treats all rails as not delayed before the
     * first load.
     */
    private void trackScreen() {
        List<DelayData> delayList = mergeWithRailData(delayResult, railList);
        List<DelayData> restList = filterNewDelays(delayResult, delayList);
        pageTracker.logView(ScreenItemFactory.delayLineItems(delayList, restList.size()), getLogParams());
    }


    /**
     * When offline, only showRefreshError runs and the view state stays as it was.
     */
    protected void requestReload() {
        if (!AppUtils.isNetworkAvailable(activity)) {
            showRefreshError();
            return;
        }
        if (isLoading()) {
            return;
        }
        setViewState(1);
        // The adapter is detached, cleared and reattached so the ListView drops its old rows
        // before the loading state.
        binding.listView.setAdapter(null);
        // adapter is null only if this runs before onActivityCreated.
        if (adapter != null) {
            adapter.clear();
        } else {
            adapter = new RailListAdapter(activity);
        }
        binding.listView.setAdapter(adapter);

        requestData();
    }

    /**
     * The footer and header are updated before the rows are rebuilt, because setViewState(0) at
     * the end of the rebuild leaves the header alone.
     */
    private void refreshAll() {
        updateFooter();
        rebuildAdapter();
    }

    private void startRailSelect() {
        // Selection opens only while the store reports room for another rail; otherwise the
        // store's dialog is shown.
        if (getSearchManager().hasRoomForMore()) {
            Intent intent = new Intent(activity, RailSelectTopActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            startActivityForResult(intent, 101);
        } else {
            getSearchManager().buildDialog().show();
        }
    }

    private void setupViews() {
        // Created here but attached to the list only by updateFooter, once at least one rail is
        // registered.
        scrollListener = new AutoHideScrollListener(
                activity, binding.listView, binding.headerLayout);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; updateFooter adds it to and removes it from the list.
        footerView = (FrameLayout) inflater.inflate(R.layout.rail_delay_footer_add_button, null);

        setupScrollableContent(binding.headerLayout);
    }

    /**
     * With no rails the header, scroll listeners and footer are removed; otherwise they are added
     * only when the list has no footer yet, so repeated calls do not add a second footer.
     */
    private void updateFooter() {
        if (railList.size() == 0) {
            binding.headerLayout.setVisibility(View.GONE);
            binding.listView.setOnTouchListener(null);
            binding.listView.setOnScrollListener(null);
            binding.listView.removeFooterView(footerView);
        } else {
            binding.headerLayout.setVisibility(View.VISIBLE);
            if (0 == binding.listView.getFooterViewsCount()) {
                binding.listView.setOnTouchListener(scrollListener);
                binding.listView.setOnScrollListener(scrollListener);
                binding.listView.addFooterView(footerView, null, false);
            }
        }
    }

    /**
     * Replaces every row from buildItems and turns the row animation back on before notifying the
     * list.
     */
    private void rebuildAdapter() {
        adapter.clear();
        animateItems = true;
        ArrayList<ListItem> items = buildItems();
        for (ListItem item : items) {
            adapter.add(item);
        }
        adapter.notifyDataSetChanged();
        setViewState(0);
    }
}
