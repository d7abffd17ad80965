/*
 * Shows the push notification history as a RecyclerView list grouped under date headers, loaded
 * from PushRepository. Loading starts when the root view turns visible, or through onPageSelected
 * and reload, which first check the network. loadHistory swaps in the list scroll view, empties
 * the adapter and asks the repository for the history; onComplete then receives the result through
 * the listener interface. A null result shows the text view; otherwise the adapter is refilled,
 * the recycler is shown, and the list is logged. Tapping an entry hands its URL to the hosting
 * activity, which must implement TopicSelectionListener.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.binding.FlagTextBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.NotificationItemBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.NotificationListBinding;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.model.NotificationData;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.push.PushHistoryApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.PushRepository;
import jp.co.weltalin.android.ybuzzdetection.presentation.util.PicassoUtil;
import jp.co.weltalin.android.ybuzzdetection.useractionlogger.UserActionLoggerUtil;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;

public class NotificationFragment extends InjectableFragmentBase implements PushRepository.PushRepositoryListener {

    private NotificationListBinding binding;
    /**
     * Set in onAttach from the host activity and called when an entry is tapped.
     */
    private TopicSelectionListener listener;

    private NotificationFragment.NotificationAdapter adapter;

    PushRepository pushHistoryLoader;
    AnalyticsTracker customLogSender;

    /**
     * ビューの可視状態変化
     */
    private void observeVisibility() {
        final View view = binding.getRoot();
        // The root view's tag holds the last seen visibility as an Integer, starting from its
        // value at inflation, so onVisibilityChanged can detect a change.
        view.setTag(view.getVisibility());
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
            onVisibilityChanged(view);
        };
        // The layout listener is registered with the tree observer only while the view is attached
        // to a window, and removed again on detach.
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        });
    }

    private void onVisibilityChanged(View view) {
        int visibility = view.getVisibility();
        // Only a change of visibility counts, and only a change to VISIBLE loads; repeated layouts
        // with the same visibility do nothing. Example: tag 8 (GONE) with the view now 0 (VISIBLE)
        // updates the tag and loads the history.
        if (((Integer) view.getTag()).intValue() != visibility) {
            view.setTag(visibility);
            if (visibility == View.VISIBLE) {
                loadHistory();
            }
        }
    }

    private String getPageId() {
        return "2080468074";
    }

    /**
     * プッシュ履歴のローディング
     */
    private void loadHistory() {
        // State 1 swaps the recycler for binding.listScroll.list while the request runs, and the
        // adapter is emptied so old rows do not linger; this fragment is the callback that
        // receives onComplete.
        showState(1);
        if (adapter != null) {
            adapter.clearEntries();
        }
        pushHistoryLoader.getPushHistory(this);
    }

    /**
     * プッシュ履歴の再読み込み
     */
    private void refreshHistory() {
        // Without a network the refresh error is shown and no request is made; the visibility path
        // calls loadHistory directly and so skips this check.
        if (!AppUtils.isNetworkAvailable(activity)) {
            showRefreshError();
            return;
        }
        loadHistory();
    }

    private void sendListLog() {
        int count = 0;
        if (adapter != null) {
            // Counts notification rows only, not date headers, and is 0 when no adapter exists
            // yet.
            count = adapter.getItemCountValue();
        }
        customLogSender.logView(ScreenItemFactory.pushListItems(count), getLogParams());
    }

    public void sendShareLog() {
        // Each of these click loggers does nothing until customLogSender has been set.
        if (customLogSender != null) {
            customLogSender.logClick("sh", "setting");
        }
    }

    public void sendUpdateLog() {
        if (customLogSender != null) {
            customLogSender.logClick("set", "upd");
        }
    }

    public void sendSettingLog() {
        if (customLogSender != null) {
            customLogSender.logClick("set", "setting");
        }
    }

    public void sendShareSettingLog() {
        if (customLogSender != null) {
            customLogSender.logClick("set", "share");
        }
    }

    protected void showState(int state) {
        // 0 shows the recycler, 1 the list scroll view and 2 the text view; each case hides the
        // other two, and any other value changes nothing.
        switch (state) {
            case 0:
                binding.textScroll.titleText.setVisibility(View.GONE);
                binding.listScroll.list.setVisibility(View.GONE);
                binding.recyclerView.setVisibility(View.VISIBLE);
                break;
            case 1:
                binding.recyclerView.setVisibility(View.GONE);
                binding.textScroll.titleText.setVisibility(View.GONE);
                binding.listScroll.list.setVisibility(View.VISIBLE);
                break;
            case 2:
                binding.recyclerView.setVisibility(View.GONE);
                binding.listScroll.list.setVisibility(View.GONE);
                binding.textScroll.titleText.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onComplete(PushHistoryApiDataModel model) {
        // Refreshing is stopped on both paths; a null model shows the text view, and no log is
        // sent.
        stopRefreshing();
        if (model == null) {
            showState(2);
            return;
        }


        // The adapter is kept across loads and cleared before refilling, because setEntries only
        // appends; setting it on the recycler again makes the recycler read the new rows, since
        // setEntries sends no change notice.
        if (adapter == null) {
            adapter = new NotificationFragment.NotificationAdapter();
        } else {
            adapter.clearEntries();
        }
        adapter.setEntries(model);
        binding.recyclerView.setAdapter(adapter);

        showState(0);

        UserActionLoggerUtil.Companion.send(UserActionLoggerUtil.ScreenName.NOTIFICATION);

        customLogSender.setPageId(getPageId());
        sendListLog();
    }

    @Override
    protected AnalyticsTracker getLogSender() {
        return customLogSender;
    }

    @Override
    protected HashMap<String, String> getLogParams() {
        return ScreenItemFactory.analyticsParamsWithType(activity, "list", "pushHistory");
    }

    public void onPageSelected() {
        refreshHistory();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LinearLayoutManager layout = new LinearLayoutManager(activity);
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        binding.recyclerView.setLayoutManager(layout);
        binding.recyclerView.setHasFixedSize(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must both implement TopicSelectionListener and be an Activity; otherwise
        // attaching throws ClassCastException.
        if (context instanceof TopicSelectionListener) {
            if (context instanceof Activity) {
                listener = (TopicSelectionListener) context;
            } else {
                throw new ClassCastException("error Activity not extended");
            }
        } else {
            throw new ClassCastException("error YBuzzDetectionFragmentListener not implemented");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; observeVisibility reads binding, so it has to run after this.
        binding = DataBindingUtil.inflate(inflater, R.layout.notification_fragment, null, false);
        observeVisibility();
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        if (binding != null && binding.recyclerView != null) {
            // The recycler lets go of the adapter before the adapter is cleared and released.
            binding.recyclerView.setAdapter(null);
        }

        if (adapter != null) {
            adapter.clearEntries();
            adapter = null;
        }

        super.onDestroy();
    }

    @Override
    public void reload() {
        // Does nothing while the fragment has no view.
        if (getView() == null) return;
        refreshHistory();
    }

    @Override
    public void scrollToTop() {
        if (binding.recyclerView != null) {
            binding.recyclerView.scrollToPosition(0);
        }
    }

    private class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * items and itemTypes are parallel lists with one slot per row: either a String date
         * header with type 0, or a NotificationData with its 1-based index among all
         * notifications.
         */
        private final List<Object> items;
        private final List<Integer> itemTypes;
        /**
         * Number of notification rows added, headers excluded, which is also the last index handed
         * out.
         */
        private int dataCount;

        public NotificationAdapter() {
            items = new ArrayList<>();
            itemTypes = new ArrayList<>();
            dataCount = 0;
        }

        public void setEntries(PushHistoryApiDataModel model) {
            if (model != null) {
                // Example: groups [a, b] and [c] give items [dateA, a, b, dateC, c], itemTypes [0,
                // 1, 2, 0, 3] and dataCount 3; an empty group adds neither a header nor rows. Each
                // header's text comes from the first notification of its group.
                for (List<NotificationData> list : model.getEntry()) {
                    if (!list.isEmpty()) {
                        items.add(list.get(0).getDateString());
                        itemTypes.add(0); // date header
                    }

                    // push history
                    for (NotificationData data : list) {
                        items.add(data);
                        itemTypes.add(++dataCount);
                    }
                }
            }
        }

        public void clearEntries() {
            items.clear();
            itemTypes.clear();
            dataCount = 0;
            // Notifies the recycler, since the rows it shows have just been removed.
            notifyDataSetChanged();
        }

        public int getItemCountValue() {
            // Read by sendListLog for the list view log.
            return dataCount;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof DateViewHolder) {
                ((DateViewHolder) holder).bind(position);
            } else {
                ((ItemViewHolder) holder).bind(position);
            }
        }

        /**
         * Because every position is its own view type, holders are created per position and are
         * only ever rebound to that same position.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // the view type is the position, see getItemViewType
            if (items.get(viewType) instanceof String) {
                View itemView = inflater.inflate(R.layout.notification_adapter_title,
                        parent, false);
                return new DateViewHolder(itemView);
            } else {
                View itemView = inflater.inflate(R.layout.notification_adapter,
                        parent, false);
                return new ItemViewHolder(itemView);
            }
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        class DateViewHolder extends RecyclerView.ViewHolder {

            private final FlagTextBinding binding;

            public DateViewHolder(View itemView) {
                super(itemView);
                binding = DataBindingUtil.bind(itemView);
            }

            public void bind(int position) {
                String value = (String) items.get(position);
                binding.textView.setText(value);

                // The flag is true only for the header at position 0.
                binding.setFlag(position == 0);
                binding.executePendingBindings();
            }
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {
            private final NotificationItemBinding binding;

            public ItemViewHolder(View itemView) {
                super(itemView);
                binding = DataBindingUtil.bind(itemView);
            }

            private void onItemClick(NotificationData data, int position, View v) {
                listener.onTitleSelected(data.getUrl());
                // Logs the notification's 1-based index from itemTypes rather than the adapter
                // position; in the example above, tapping c at position 4 logs 3.
                customLogSender.logClickWithPosition("pushlist", "title", itemTypes.get(position));
            }

            public void bind(int position) {
                NotificationData item = (NotificationData) items.get(position);
                binding.setNotification(item);

                // Both branches set both visibility and line count, so a rebound holder keeps
                // nothing from its previous bind: three lines beside a thumbnail, two without one.
                if (!TextUtils.isEmpty(item.getImageUrl())) {
                    binding.thumbnailView.setVisibility(View.VISIBLE);
                    binding.textView.setMaxLines(3);
                    PicassoUtil.INSTANCE.loadImage(binding.thumbnailView, item.getImageUrl());
                } else {
                    binding.thumbnailView.setVisibility(View.GONE);
                    binding.textView.setMaxLines(2);
                }
                binding.iconView.setImageResource(item.getIconResIdFromType());
                // The click captures the item and position of this bind.
                binding.cardView.setOnClickListener(v -> onItemClick(item, position, v));
                binding.executePendingBindings();
            }
        }
    }

}
