/*
 * Lists Shinkansen lines in a RecyclerView and lets the user pick one to add to favorites.
 * onCreate sets up the binding, logs the page view and calls reload, which requests rail type 3
 * with no area from RailRepository; onComplete then either fills RailListAdapter through
 * showRailList or shows the error section. The loading and selected flags are shared by onClick,
 * reload and showState: showState clears loading, reload sets it again, and selected records that
 * a retry was tapped. Tapping a row opens the confirm dialog and checks the row, and
 * onKeepRequested and onRemoveRequested clear the check and rebind every row.
 */
package jp.co.weltalin.android.ybuzzdetection.rail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.binding.ListBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.RailSummaryBindingBase;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.RailRepository;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;
import jp.co.weltalin.android.ybuzzdetection.search.RailFavoriteStore;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;

public class RailSelectShinkansenActivity extends RailSelectShinkansenBase
        implements View.OnClickListener, RailRepository.RailDiainfoListener {

    private RailListAdapter adapter;
    private ListBinding binding;
    private RailFavoriteStore searchHelper;

    private boolean loading;
    /**
     * True only between a retry tap and the next list or error state; while it is true, loading
     * shows binding.error.button.
     */
    private boolean selected;

    /**
     * Favorite lines read from RailFavoriteStore; rows for these get no click listener.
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
        return ScreenItemFactory.analyticsParamsWithType(this, "list", "shinkansendelay");
    }

    @Override
    void onKeepRequested(RailData data) {
        data.checked = false;
        // Rebinds every row, which also reapplies the favorite styling.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    @Override
    void onRemoveRequested(RailData data) {
        // Stores the line through addRail and rereads favorites, so the rebind below drops that
        // row's click listener.
        searchHelper.addRail(data);
        favorites = searchHelper.getRails();

        data.checked = false;
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    @Override
    public void onComplete(List<RailData> data) {
        if (!data.isEmpty()) {
            // 読み込みを完了
            showState(0);
            showRailList(data);
        } else {
            // 読み込みに失敗
            showState(2);
            // Unlike RailSelectExpandableActivity, an empty result shows the toast whatever the
            // network state.
            showToast(R.string.rail_network_error);
        }
    }

    @Override
    public void onClick(final View view) {
        // Offline taps only show a toast and leave the current section as it is.
        if (!AppUtils.isNetworkAvailable(this)) {
            showToast(R.string.rail_network_error);
            return;
        }

        if (isLoading()) {
            // 多重取得防止
            return;
        }

        // Marks the reload as started by the user, so showState(1) shows the error button while
        // loading.
        selected = true;
        reload();
    }

    /**
     * 再取得。
     */
    private void reload() {
        showState(1);
        // showState clears loading, so the flag has to be set after showState(1) for onClick's
        // guard to work.
        setLoading(true);
        // Type 3 matches the Shinkansen entry in RailSelectTopActivity; -1 means no area.
        loader.getDiainfo(3, -1, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActionBar();
        binding = (ListBinding) DataBindingUtil.setContentView(this, R.layout.rail_select_shinkansen_activity);
        searchHelper = new RailFavoriteStore(this);
        favorites = searchHelper.getRails();
        tracker.setPageId("2080460765");
        tracker.logView(null, getLogParams());
        adapter = new RailListAdapter(this);
        binding.list.setAdapter(adapter);
        binding.list.setHasFixedSize(true);

        Drawable divider = ContextCompat.getDrawable(this, R.drawable.divider);
        // The decoration is added only when the divider drawable resolves.
        if (divider != null) {
            DividerItemDecoration decoration = new DividerItemDecoration(binding.list.getContext(), DividerItemDecoration.VERTICAL);
            decoration.setDrawable(divider);
            binding.list.addItemDecoration(decoration);
        }
        // The retry button and network message sit in binding.progress, which setSectionVisibility
        // shows in state 2.
        binding.progress.retryButton.setOnClickListener(this);
        binding.progress.message.setText(R.string.rail_network_error);
        reload();
    }

    /**
     * 表示状態を変更する
     *
     * @param state 0:一覧 1:読み込み中 2:エラー
     */
    protected void showState(int state) {
        // Cleared for every state, including 1; reload sets it again after this returns.
        setLoading(false);
        switch (state) {
            case 2:
                selected = false;
                setSectionVisibility(View.GONE, View.GONE, View.VISIBLE);
                break;

            case 0:
                selected = false;
                setSectionVisibility(View.VISIBLE, View.GONE, View.GONE);
                break;

            // State 1 shows binding.error's container, and its button only after a retry tap.
            case 1:
                setSectionVisibility(View.GONE, View.VISIBLE, View.GONE);
                int visibility = selected ? View.VISIBLE : View.GONE;
                binding.error.button.setVisibility(visibility);
                break;
        }
    }

    /**
     * The three arguments apply, in order, to the list, the binding.error container and the
     * binding.progress container.
     */
    private void setSectionVisibility(int list, int error, int progress) {
        binding.list.setVisibility(list);
        binding.error.container.setVisibility(error);
        binding.progress.container.setVisibility(progress);

    }

    private void setLoading(boolean loading) {
        this.loading = loading;
    }

    private boolean isLoading() {
        return loading;
    }

    /**
     * アダプターの一覧を更新します。
     *
     * @param data 路線データのリスト
     */
    private void showRailList(List<RailData> data) {
        // setItems swaps the list reference, so the full notifyDataSetChanged is needed.
        adapter.setItems(data);
        adapter.notifyDataSetChanged();

        submitStations();
    }

    private void submitStations() {
        // Logs the loaded row count as the list's items.
        tracker.logView(ScreenItemFactory.trainItems(adapter.getItemCount()), getLogParams());
    }

    private void trackStation(int position) {
        // Positions are 1-based; onClick passes the adapter position plus 1.
        tracker.logClickWithPosition("train", "title", position);
    }

    /**
     * アダプター本体
     */
    class RailListAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        /**
         * Starts empty, so getItemCount is 0 before the first load.
         */
        private List<RailData> items = new ArrayList<>();
        private RecyclerView recyclerView;
        private LayoutInflater inflater;

        public RailListAdapter(Context context) {
            super();
            inflater = LayoutInflater.from(context);
        }

        public void setItems(List<RailData> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onClick(View view) {
            // Needs recyclerView, which is set only while the adapter is attached.
            int position = recyclerView.getChildAdapterPosition(view);
            trackStation(position + 1);

            final RailData data = items.get(position);
            // With room left, the row is checked and only it is redrawn; otherwise the store's
            // dialog opens and nothing is marked.
            if (searchHelper.hasRoomForMore()) {
                buildConfirmDialog(data).show();

                data.checked = true;
                adapter.notifyItemChanged(position);
            } else {
                searchHelper.buildDialog().show();
            }
        }

        // RecyclerView に接続されたときに保持する
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            this.recyclerView = recyclerView;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            RailItemHolder railHolder = (RailItemHolder) holder;
            final RailData data = items.get(position);

            railHolder.getBinding().setRail(data);

            // Favorite rows get no listener, so they cannot be picked again; the listener is set
            // on every bind because holders are recycled.
            View.OnClickListener listener = containsLine(data, favorites) ? null : this;
            railHolder.getBinding().getRoot().setOnClickListener(listener);
            applyStatusStyle(railHolder.getBinding().title, railHolder.getBinding().thumbnail, data, favorites);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.rail_select_chlidlist, parent, false);
            return new RailItemHolder(view);
        }

        // RecyclerView から切り離されたときに解放する
        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            this.recyclerView = null;
        }
    }

    class RailItemHolder extends RecyclerView.ViewHolder {
        private final RailSummaryBindingBase binding;

        public RailItemHolder(View itemView) {
            super(itemView);
            // Binds to the layout inflated in onCreateViewHolder.
            binding = (RailSummaryBindingBase) DataBindingUtil.bind(itemView);
        }

        public RailSummaryBindingBase getBinding() {
            return binding;
        }
    }
}
