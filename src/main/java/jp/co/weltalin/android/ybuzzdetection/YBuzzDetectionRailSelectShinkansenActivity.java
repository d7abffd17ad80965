/*
 * Shows the rails returned for request type 3 in a vertical RecyclerView and lets the user pick
 * one to save as a favorite. onCreate binds the layout, loads favorites from FavoriteStore, sets
 * up analytics under a fixed screen id and the adapter, then calls requestRails. onRailDiaInfoApi
 * stores the converted rails and either shows and refreshes the list or shows the error container
 * with a message. The retry button goes through onClick, which sets shinkansenSelected so the
 * loading state also shows the reloading view. favoriteRails is shared with RailAdapter, which
 * leaves rows for saved rails without a click listener.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.api.RailDiaInfoApi;
import jp.co.weltalin.android.ybuzzdetection.data.YBuzzDetectionRailData;
import jp.co.weltalin.android.ybuzzdetection.databinding.RailItemBinding;
import jp.co.weltalin.android.ybuzzdetection.databinding.RailSelectShinkansenBinding;
import jp.co.weltalin.android.ybuzzdetection.search.FavoriteStore;

public class YBuzzDetectionRailSelectShinkansenActivity extends BaseSearchActivity
    implements View.OnClickListener, RailDiaInfoApi.RailDiaInfoApiListener {

    /**
     * Created in onCreate with this activity as its listener.
     */
    RailDiaInfoApi api;
    private FavoriteStore searchManager;
    /**
     * Reloaded after each addRail and read on every bind to decide whether a row is clickable.
     */
    private List<YBuzzDetectionRailData> favoriteRails;
    private List<YBuzzDetectionRailData> rails;

    private boolean loading;
    private AnalyticsTracker analytics;
    private RailSelectShinkansenBinding binding;

    private boolean isLoading() {
        return loading;
    }

    /**
     * Shows the loading layout before sending the request; the result arrives through
     * onRailDiaInfoApi.
     */
    private void requestRails() {
        setViewState(STATE_LOADING);
        setLoading(true);
        this.api.request(3);
    }

    private void trackPageView() {
        // The tracker is created unconditionally in onCreate, so getAnalytics is not null here.
        getAnalytics().trackPageView(
                AnalyticsTracker.toParams(adapter.getItemCount()), this.getAnalyticsParams());
    }

    private void refreshList() {
        // The adapter gets the fetched list, and the page view reports its item count.
        adapter.setRails(rails);
        adapter.notifyDataSetChanged();
        trackPageView();
    }

    /**
     * Callers pass a one-based position.
     */
    private void trackItemClick(int position) {
        analytics.trackEvent("train", "title", position);
    }


    static final int STATE_LIST = 0;
    static final int STATE_LOADING = 1;
    static final int STATE_ERROR = 2;

    /**
     * Clears loading first for every state. shinkansenSelected is true only between a retry tap
     * and the next list or error state, so the reloading view inside the loading layout shows on
     * retries but not on the first load.
     */
    protected void setViewState(int state) {
        setLoading(false);
        switch (state) {
            case (STATE_LIST): {
                shinkansenSelected = false;
                setVisibilities(View.VISIBLE, View.GONE, View.GONE);
                break;
            }
            case (STATE_LOADING): {
                setVisibilities(View.GONE, View.VISIBLE, View.GONE);
                int visibility = !shinkansenSelected ? View.GONE : View.VISIBLE;
                binding.loadingLayout.reloadingView.setVisibility(visibility);
                break;
            }
            case (STATE_ERROR): {
                shinkansenSelected = false;
                setVisibilities(View.GONE, View.GONE, View.VISIBLE);
                break;
            }
        }
    }

    /**
     * Set by a retry tap and cleared when the list or error state is shown.
     */
    private boolean shinkansenSelected;

    private RailAdapter adapter;

    @Override
    public void onClick(View v) {
        // Offline taps show a message and send no request; taps while loading is set are ignored.
        if (!TimeFormatter.isConnected(this)) {
            showMessage(R.string.ybd_error_load_failed);
            return;
        }
        if (isLoading()) return;
        shinkansenSelected = true;
        requestRails();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The binding must exist before requestRails, since setViewState and setVisibilities read
        // it.
        this.binding = DataBindingUtil.setContentView(this,
                R.layout.ybuzzdetection_rail_select_shinkansen_activity);
        this.getToolbarHelper().setTitle(this.getString(R.string.ybd_choice_shinkansen));

        searchManager = new FavoriteStore(this);
        favoriteRails = searchManager.getFavorites();

        // 通信をおこなうクラスの初期化
        api = new RailDiaInfoApi(this, this);
        this.analytics = new AnalyticsTracker(this, "2080460765");
        AnalyticsTracker.sendScreen(this.getApplicationContext(), "2080460765");

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.k(LinearLayoutManager.VERTICAL);
        binding.railList.setLayoutManager(layoutManager);
        adapter = new RailAdapter(this);
        binding.railList.setAdapter(adapter);
        // Row size does not depend on the adapter's contents.
        binding.railList.setHasFixedSize(true);
        binding.errorLayout.retryButton.setOnClickListener(this);
        binding.errorLayout.messageView.setText(R.string.ybd_error_load_failed);

        this.requestRails();
    }

    @Override
    public void onRailDiaInfoApi(RailDiaInfoApi.RailDiaInfoContainer feature) {
        // A null container counts as a failed request and shows the error container plus a
        // message.
        if (feature != null) {
            this.rails = RailDiaInfoApi.convertRatrofit2RailData(feature.feature);
            setViewState(STATE_LIST);
            refreshList();
        } else {
            setViewState(STATE_ERROR);
            showMessage(R.string.ybd_error_load_failed);
        }
    }

    @Override
    protected HashMap<String, String> getAnalyticsParams() {
        return AnalyticsTracker.buildParams(this,
                "list", "shinkansendelay");
    }

    @Override
    protected AnalyticsTracker getAnalytics() {
        return analytics;
    }

    @Override
    void addRail(YBuzzDetectionRailData rail) {
        // Favorites are reloaded from the store after adding, so the rows that follow are bound
        // against the new list.
        this.searchManager.add(rail);
        this.favoriteRails = searchManager.getFavorites();
        rail.selected = false;
        adapter.c(0, this.adapter.getItemCount());
    }


    /**
     * レイアウトビューの表示制御。
     */
    private void setVisibilities(int vList, int vLoading, int vError) {
        // Visibilities are applied to the list, loading and error containers in that order.
        binding.railList.setVisibility(vList);
        binding.loadingLayout.progressContainer.setVisibility(vLoading);
        binding.errorLayout.errorContainer.setVisibility(vError);
    }

    private void setLoading(boolean loading) {
        this.loading = loading;
    }

    @Override
    void removeRail(YBuzzDetectionRailData rail) {
        rail.selected = false;
        adapter.c(0, this.adapter.getItemCount());
    }

    /**
     * 路線情報を保持するリストアダプタ。
     */
    class RailAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        private LayoutInflater inflater;

        /**
         * Empty until setRails, so the list shows no rows before the first response.
         */
        private List<YBuzzDetectionRailData> rails = new ArrayList<>();

        public void setRails(List<YBuzzDetectionRailData> rails) {
            this.rails = rails;
        }

        @Override
        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            super.onDetachedFromRecyclerView(recyclerView);
            rv = null;
        }

        @Override
        public void onClick(View view) {
            // The position is looked up through rv, which is only set while the adapter is
            // attached.
            int position = rv.e(view);
            trackItemClick(position + 1);

            YBuzzDetectionRailData rail = rails.get(position);
            // When the store is full, the limit dialog is shown and the rail is not marked
            // selected.
            if (searchManager.canAdd()) {
                createDialog(rail).show();
                rail.selected = true;
                adapter.d(position);
            } else {
                searchManager.getLimitDialog().show();
            }
        }

        /**
         * Set when attached and cleared when detached.
         */
        private RecyclerView rv;
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            rv = recyclerView;
        }

        public RailAdapter(Context ctx) {
            this.inflater = LayoutInflater.from(ctx);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                  int viewType) {
            return new RailViewHolder(
                        inflater.inflate(R.layout.ybuzzdetection_rail_item, parent, false)
                );
        }

        @Override
        public int getItemCount() {
            return rails.size();
        }

        /**
         * バインド処理。
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Rows for rails already in favoriteRails get a null listener so they cannot be
            // tapped, and the others get this adapter. The listener is set on every bind because
            // row views are recycled.
            RailViewHolder holder = (RailViewHolder) viewHolder;

            YBuzzDetectionRailData rail = rails.get(position);

            holder.getBinding().setRail(rail);

            View.OnClickListener listener = isRailSelected(rail, favoriteRails) ? null : this;
            holder.getBinding().getRoot().setOnClickListener(listener);
            bindRailView(holder.getBinding().statusView, holder.getBinding().nameView, rail, favoriteRails);
        }

    }

    /**
     * ViewHolder
     */
    class RailViewHolder extends RecyclerView.ViewHolder {
        /**
         * Binding for the row layout, obtained from the view passed to the constructor.
         */
        private RailItemBinding binding;
        public RailViewHolder(View itemView) {
            super(itemView);
            binding = DataBindingUtil.a(itemView);
        }

        public RailItemBinding getBinding() {
            return binding;
        }
    }

}
