/*
 * Shows the push notification history as a list of dated sections. A load starts in
 * loadPushHistory. It is reached either from refresh, after a connectivity check, or when
 * observeLayout sees the root view become visible. PushHistoryApi answers through onPushHistory,
 * which rebuilds PushHistoryAdapter and switches between the loading, list and no-result layouts
 * through showState. The loading and expanded flags are shared by these paths. loading blocks
 * overlapping reloads and show-more clicks, and expanded decides whether the retry spinner appears
 * during a load. Row taps build a share URL and pass it to the host activity, which onAttach
 * requires to be a FragmentListener.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.analytics.ScreenTracker;
import jp.co.weltalin.android.ybuzzdetection.api.PushHistoryApi;
import jp.co.weltalin.android.ybuzzdetection.data.PushHistoryEntry;
import jp.co.weltalin.android.ybuzzdetection.databinding.FragmentNotificationBinding;
import jp.co.weltalin.android.ybuzzdetection.databinding.ItemPushEntryBinding;
import jp.co.weltalin.android.ybuzzdetection.databinding.ItemPushHeaderBinding;

/**
 * プッシュ通知履歴画面の表示クラス。
 */
public class YBuzzDetectionNotificationFragment extends BaseFragment
        implements View.OnClickListener, PushHistoryApi.PushHistoryListener {
    private FragmentNotificationBinding binding;
    /**
     * Built in onCreate and rebuilt on each refresh; the public track methods check it for null
     * before use.
     */
    private AnalyticsTracker tracker = null;

    private PushHistoryApi pushHistoryApi = null;
    private PushHistoryAdapter adapter;

    /**
     * Checked by onReload and onClick so a new load is not started while one is pending.
     */
    private boolean loading;
    /**
     * Set by a show-more click or by onReload when the no-result panel is visible; showState reads
     * it to show the retry spinner and clears it once a list or no-result layout is shown.
     */
    private boolean expanded;
    /**
     * Host activity, stored in onAttach and used by entry taps to open URLs.
     */
    private FragmentListener listener;

    /**
     * Creates a tracker bound to the push history page id.
     */
    private void initTracker() {
        String pageId = getPageId();
        tracker = new AnalyticsTracker(context, pageId);
    }

    private boolean isLoading() {
        return loading;
    }

    /**
     * Shows the loading layout and marks a load pending. It reuses one PushHistoryApi for the
     * fragment's life and empties the current rows before the request, so old entries are not left
     * on screen while waiting.
     */
    private void loadPushHistory() {
        showState(1);
        setLoading(true);

        if (pushHistoryApi == null) {
            pushHistoryApi = new PushHistoryApi(context, this);
        }
        if (adapter != null) {
            adapter.reset();
        }
        pushHistoryApi.request();
    }

    /**
     * State to refresh data.
     */
    private void refresh() {
        // With no connection nothing is requested and only the error view is shown.
        if (!TimeFormatter.isConnected(context)) {
            showError();
            return;
        }

        initTracker();
        loadPushHistory();
    }

    /**
     * Initialises analytics for the push history page; called on each load that becomes visible
     * and after each successful result.
     */
    private void trackView() {
        String pageId = getPageId();
        AnalyticsTracker.init(context, pageId);
    }

    /**
     * The count sent is the number of entries loaded, headers excluded, so two sections of two
     * entries each send countEvent(4).
     */
    private void trackDisplayed() {
        if (adapter != null) {
            int count = adapter.getItemCounter();
            getTracker().track(AnalyticsTracker.countEvent(count), getTrackingParams());
        }
    }

    /**
     * The root view's tag holds the last seen visibility. Each layout pass compares against it, so
     * only a change to VISIBLE triggers a reload, not every layout.
     */
    private void observeLayout() {
        final View view = binding.getRoot();
        view.setTag(Integer.valueOf(view.getVisibility()));
        view.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
           int visibility = ((Integer) view.getTag()).intValue();
           if (visibility != view.getVisibility()) {
               view.setTag(Integer.valueOf(view.getVisibility()));
               if (view.getVisibility() == View.VISIBLE) {
                   loadPushHistory();
                   trackView();
               }
           }
        });
    }

    @Override
    protected HashMap<String, String> getTrackingParams() {
        return AnalyticsTracker.buildParams(context, "list", "pushHistory");
    }

    @Override
    protected AnalyticsTracker getTracker() {
        return tracker;
    }

    @Override
    public void onReload() {
        super.onReload();

        // While a load is pending the refresh gesture is stopped and the reloading flag cleared
        // instead of starting a second request.
        if (isLoading()) {
            stopRefreshing();
            reloading = false;
            return;
        }
        // A visible no-result panel means the next load shows the retry spinner.
        expanded = binding.noResult.container.getVisibility() == View.VISIBLE ? true : false;

        refresh();
    }

    @Override
    public void onRetry() {
        // Retry is skipped when the fragment currently has no view.
        if (getView() == null) {
            return;
        }
        refresh();
    }

    // Scrolls the list to the top.
    @Override
    public void scrollToTop() {
        // Guarded since the binding's list view is checked before scrolling.
        if (binding.recyclerView != null) {
            binding.recyclerView.j(0);
        }
    }

    /**
     * Sends the settings-open event and a flag event, only when a tracker exists.
     */
    public void trackSettingsOpen() {
        if (getTracker() != null) {
            getTracker().track("sh", "setting");
            getTracker().track(AnalyticsTracker.flagEvent(true, false, false), getTrackingParams());
        }
    }

    public void trackUpdate() {
        if (getTracker() != null) {
            getTracker().track("set", "upd");
        }
    }

    public void trackSettingChange() {
        if (getTracker() != null) {
            getTracker().track("set", "setting");
        }
    }

    public void trackShare() {
        if (getTracker() != null) {
            getTracker().track("set", "share");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Vertical list; fixed size is off because row heights vary with thumbnails and message
        // lines.
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.k(1);
        binding.recyclerView.setLayoutManager(manager);
        binding.recyclerView.setHasFixedSize(false);
        binding.noResult.reloadButton.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Both checks throw before the listener is stored, so attaching to a host that is not a
        // FragmentListener activity fails at once.
        if (!(context instanceof FragmentListener)) {
            throw new ClassCastException("error YBuzzDetectionFragmentListener not implemented");
        }
        if (!(context instanceof Activity)) {
            throw new ClassCastException("error Activity not extended");
        }
        listener = (FragmentListener) context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A show-more click is ignored during a load; otherwise it marks the view expanded and
        // refreshes.
        if (R.id.activity_setting_show_more_holder == id) {
            if (isLoading()) {
                return;
            }
            expanded = true;
            refresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; observeLayout must run before the root is returned so the
        // first visibility change is seen.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_notification, null, false);
        observeLayout();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // The adapter is detached from the list before being emptied and dropped.
        if (binding != null && binding.recyclerView != null) {
            binding.recyclerView.setAdapter(null);
        }
        if (adapter != null) {
            adapter.reset();
            adapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onPushHistory(PushHistoryApi.PushHistoryContainer result) {
        stopRefreshing();

        // A null result means the request failed: the no-result layout and the error are shown and
        // the rows are left as they are.
        if (result == null) {
            showState(2);
            showError();
            return;
        }
        // The adapter is created on the first result and emptied on later ones, then filled and
        // attached again.
        if (adapter == null) {
            adapter = new PushHistoryAdapter();
        } else {
            adapter.reset();
        }
        adapter.addContainer(result);
        binding.recyclerView.setAdapter(adapter);

        // Switching to the list layout also clears the loading flag, so reloads are allowed again.
        showState(0);

        // Screen tracking and the count event are sent only after a successful load.
        ScreenTracker.INSTANCE.setScreen(ScreenTracker.Screen.NOTIFICATION);
        trackView();

        // Track the number of loaded items.
        trackDisplayed();
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * State 0 shows the list, 1 the loading spinner and 2 the no-result panel with its guide text;
     * states 0 and 2 also clear expanded. Any other value changes nothing.
     */
    protected void showState(int state) {
        switch (state) {
            case 0:
                expanded = false;
                binding.loading.retryProgress.setVisibility(View.GONE);
                binding.recyclerView.setVisibility(View.VISIBLE);
                binding.loading.progress.setVisibility(View.GONE);
                binding.noResult.container.setVisibility(View.GONE);
                setLoading(false);
                break;
            case 2:
                expanded = false;
                binding.loading.retryProgress.setVisibility(View.GONE);
                binding.noResult.container.setVisibility(View.VISIBLE);
                binding.recyclerView.setVisibility(View.GONE);
                binding.loading.progress.setVisibility(View.GONE);
                binding.noResult.message.setText(R.string.s9n_no_result_guide);
                setLoading(false);
                break;
            case 1:
                // The retry spinner appears only for loads started from a show-more click or from
                // a reload while no results were shown.
                if (expanded) {
                    binding.loading.retryProgress.setVisibility(View.VISIBLE);
                } else {
                    binding.loading.retryProgress.setVisibility(View.GONE);
                }
                binding.loading.progress.setVisibility(View.VISIBLE);
                binding.recyclerView.setVisibility(View.GONE);
                binding.noResult.container.setVisibility(View.GONE);
                setLoading(false);
                break;
        }
    }

    private String getPageId() {
        return "YOUR_PUSH_HISTORY_SPACE_ID";
    }

    /**
     * Flattens sections into one list: items holds String date headers and PushHistoryEntry rows.
     * The parallel positions list holds 0 for each header and a running entry number from 1 for
     * each row. counter ends as the total number of entries.
     */
    private class PushHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<Object> items = new ArrayList<>();
        private final List<Integer> positions = new ArrayList<>();
        private int counter = 0;

        public void reset() {
            items.clear();
            positions.clear();
            counter = 0;

            notifyDataSetChanged();
        }

        public int getItemCounter() {
            return counter;
        }

        public void addContainer(PushHistoryApi.PushHistoryContainer container) {
            if (container == null) {
                return;
            }

            List<List<PushHistoryEntry>> entries;
            entries = container.entry;

            // Each non-empty section adds its first entry's date label as a header before its
            // entries; for [[a,b],[c]] items become [labelA, a, b, labelC, c], positions [0, 1, 2,
            // 0, 3] and counter 3.
            for (List<PushHistoryEntry> entryList : entries) {
                if (!entryList.isEmpty()) {
                    items.add(entryList.get(0).dateLabel);
                    positions.add(Integer.valueOf(0));
                }
                for (PushHistoryEntry entry : entryList) {
                    items.add(entry);
                    positions.add(Integer.valueOf(++counter));
                }
            }
        }

        /**
         * Because getItemViewType returns the position, viewType is an index into items here; a
         * String there selects the header layout, anything else the entry layout.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Object item = items.get(viewType);
            if (item instanceof String) {
                return new HeaderViewHolder(inflater.inflate(R.layout.item_push_header, parent, false));
            }
            return new EntryViewHolder(inflater.inflate(R.layout.item_push_entry, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                headerViewHolder.bindHeader(position);
            } else {
                EntryViewHolder itemViewHolder = (EntryViewHolder) holder;
                itemViewHolder.bindEntry(position);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Every position reports its own view type, which lets onCreateViewHolder look the item up
         * by index.
         */
        @Override
        public int getItemViewType(int position) {
            return position;
        }

        class HeaderViewHolder extends RecyclerView.ViewHolder {
            private final ItemPushHeaderBinding binding;

            public HeaderViewHolder(View itemView) {
                super(itemView);
                this.binding = (ItemPushHeaderBinding) DataBindingUtil.a(itemView);
            }

            public void bindHeader(int position) {
                String header = (String) items.get(position);
                binding.title.setText(header);
                // Only the header at the very top of the list is flagged as first.
                binding.setFirst(position == 0);
                binding.b();
            }
        }

        class EntryViewHolder extends RecyclerView.ViewHolder {
            private final ItemPushEntryBinding binding;

            public EntryViewHolder(View itemView) {
                super(itemView);
                this.binding = (ItemPushEntryBinding) DataBindingUtil.a(itemView);
            }

            /**
             * Binds the entry at this position and wires its tap to the share URL.
             */
            public void bindEntry(int position) {
                final PushHistoryEntry entry = (PushHistoryEntry) items.get(position);
                binding.setEntry(entry);

                // With an image the thumbnail shows and the message gets three lines, loaded by
                // Picasso with a no-image background; without one the thumbnail is hidden and the
                // message gets two lines.
                if (!TextUtils.isEmpty(entry.imageUrl)) {
                    binding.thumbnail.setVisibility(View.VISIBLE);
                    binding.message.setMaxLines(3);

                    RequestCreator creator = Picasso.get().load(entry.imageUrl);
                    creator.a(R.drawable.bg_no_image);
                    creator.into(binding.thumbnail);
                } else {
                    binding.thumbnail.setVisibility(View.GONE);
                    binding.message.setMaxLines(2);
                }
                binding.icon.setImageResource(entry.getIconResId());
                // A tap builds a share intent marked as coming from push history, with the entry's
                // start and end times as strings and its type, then takes the URL from it.
                binding.container.setOnClickListener(v -> {
                    String shareText = entry.getShareText(context);
                    ShareIntentBuilder.Builder builder = new ShareIntentBuilder.Builder(entry.title,
                                                                                        shareText);
                    builder.setFromPush(true);
                    builder.setFromHistory(true);
                    builder.setStartTime(String.valueOf(entry.startTime));
                    builder.setEndTime(String.valueOf(entry.endTime));
                    builder.setType(entry.type);

                    ShareIntentBuilder localIntentBuilder = builder.build();

                    String url = localIntentBuilder.getUrl();
                    // The URL goes to the host activity. The tap is then tracked with the entry's
                    // number from positions, which skips headers: in [[a,b],[c,d]] tapping d
                    // reports 4.
                    listener.openUrl(url);

                    // お知らせ一覧のタップ率
                    getTracker().track("pushlist", "title", positions.get(position).intValue());
                });
                binding.b();
            }
        }
    }
}
