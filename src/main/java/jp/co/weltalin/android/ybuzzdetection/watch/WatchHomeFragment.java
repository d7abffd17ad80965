/*
 * Shows the watch home page: a list of pickup themes the user is not already watching and a list
 * of all categories, each loaded through the injected WatchRepository. onCreateView inflates the
 * binding and calls onPageShown, which hides both lists, shows their progress views, clears both
 * adapters and starts both loads; pull to refresh and the retry cards rerun it. Each onComplete
 * builds its adapter, shows its list, stops the refresh spinner, scrolls to the top and calls
 * requestData, which logs the screen items only once both adapters exist. OK results from the
 * detail and category screens make the top fragment reload its tabs.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.binding.CardBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.RecyclerPageBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.ThumbnailCardBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.WatchCategoryItemBinding;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.category.WatchCategoryApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.model.ExtendedEntities;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.theme.WatchPickupThemeApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.WatchRepository;
import jp.co.weltalin.android.ybuzzdetection.login.YLoginHelper;
import jp.co.weltalin.android.ybuzzdetection.presentation.util.PicassoUtil;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;

/**
 * The two onComplete overloads are told apart by the model type; each handles one of the two
 * repository loads.
 */
public class WatchHomeFragment extends InjectableWatchHomeFragment implements WatchRepository.PickupListener, WatchRepository.AllCategoryListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Set in onCreateView; every method that touches views assumes it is set.
     */
    private RecyclerPageBinding binding;
    /**
     * Null until the theme load completes and reset by onPageShown; requestData waits while it is
     * null.
     */
    private ThemeAdapter themeAdapter;
    /**
     * Same life cycle as themeAdapter, driven by the category load.
     */
    private CategoryAdapter categoryAdapter;
    /**
     * Package-private so WatchHomeBindings.setLoader can assign it. onPageShown() uses it from
     * onCreateView, so it must be set before the view is created.
     */
    WatchRepository loader;

    /**
     * The menu id travels in the arguments under "position"; onAttach reads it back into menuId.
     */
    public static WatchHomeFragment newInstance(final int menuId) {
        WatchHomeFragment watchHomeFragment = new WatchHomeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", menuId);
        watchHomeFragment.setArguments(bundle);
        return watchHomeFragment;
    }

    private void logLoginClick() {
        logEvent("dscrpt", "login");
    }

    private void updateLoginButton() {
        // Runs on every resume, so the button disappears once the user is logged in on return;
        // showing it sets a new click listener, replacing any earlier one.
        if (YLoginHelper.isLoggedIn(parentActivity)) {
            binding.frameLayout.setVisibility(View.GONE);
        } else {
            binding.frameLayout.setVisibility(View.VISIBLE);
            binding.frameLayout.setOnClickListener(v -> {
                logLoginClick();
                YLoginHelper.launchLoginForFragment(this);
            });
        }
    }

    private void setupSwipeRefresh() {
        // The refresh listener is attached even without a context; only the colors are skipped
        // then.
        binding.swipeRefresh.setOnRefreshListener(this);
        final Context context = getContext();
        if (context != null) {
            int color = ContextCompat.getColor(context, R.color.colorRefreshCircle);
            int bgcolor = ContextCompat.getColor(context, R.color.background);
            binding.swipeRefresh.setColorSchemeColors(color);
            binding.swipeRefresh.setProgressBackgroundColorSchemeColor(bgcolor);
        }
    }

    private void stopRefreshing() {
        // Only changes the spinner when a refresh is showing, since these calls also follow loads
        // started by onCreateView or a retry tap.
        if (binding.swipeRefresh.isRefreshing()) {
            binding.swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Does nothing unless this menu is selected. It also waits until both adapters exist, which
     * onPageShown() clears. Since each onComplete calls it, the screen items are shown once, after the
     * second load arrives. An unloaded (null) model counts as 0.
     */
    public void requestData() {
        if (!isMenuSelected()) {
            return;
        }
        final boolean isEditVisible = !WatchListManager.isEmpty();
        if (themeAdapter != null && categoryAdapter != null) {
            // The theme count excludes themes already in the watch list because ThemeAdapter
            // filters them, and the last argument is the watch list size.
            sendLog(
                    ScreenItemFactory.loginPromptItems(
                            YLoginHelper.isLoggedIn(parentActivity),
                            isEditVisible,
                            themeAdapter.getDataCount(),
                            categoryAdapter.getDataCount(),
                            WatchListManager.size()),
                    getLogParams());

        }
    }

    public void logThemeTabClick(int position) {
        // Positions are logged one-based: the first tab sends value 1.
        logWithValue("toptab", "theme", position + 1);
    }

    //*********************************************************************
    // implements WatchRepository.AllCategoryListener
    //*********************************************************************

    @Override
    public void onComplete(WatchCategoryApiDataModel model) {
        // A null model still gives an adapter, which shows one retry card instead of categories.
        categoryAdapter = new CategoryAdapter(parentActivity, model);
        binding.recyclerView.setAdapter(categoryAdapter);
        binding.recyclerView.setVisibility(View.VISIBLE);
        binding.topProgress.rootLayout.setVisibility(View.GONE);
        stopRefreshing();
        // Here onPageHidden only posts a scroll back to the top, so the new content starts at the
        // top.
        onPageHidden();
        requestData();
    }

    //*********************************************************************
    // implements WatchRepository.PickupListener
    //*********************************************************************

    @Override
    public void onComplete(WatchPickupThemeApiDataModel model) {
        // Themes already on the watch list are dropped in the adapter constructor, so a non-empty
        // response can still give an empty adapter.
        themeAdapter = new ThemeAdapter(parentActivity,model);
        binding.secondRecyclerView.setAdapter(themeAdapter);
        binding.secondRecyclerView.setVisibility(View.VISIBLE);
        binding.bottomProgress.rootLayout.setVisibility(View.GONE);
        // isEmpty is false when the model is null, so the footer stays visible then and hides only
        // for a loaded list with no themes.
        if (themeAdapter.isEmpty()) {
            binding.footerLayout.setVisibility(View.GONE);
        } else {
            binding.footerLayout.setVisibility(View.VISIBLE);
        }
        stopRefreshing();
        onPageHidden();
        // Only the theme load marks the page set up and tracks the page view; the category load does
        // not.
        markMenuSetupDone();
        onMenuReady();
        requestData();
    }

    /**
     * Pull to refresh restarts both loads.
     */
    @Override
    public void onRefresh() {
        onPageShown();
    }

    @Override
    public void prepareMenu(int menuId, Menu menu) {
        // Logs a setting event and the setting screen items; the menu passed in is left unchanged,
        // and the edit item counts as visible only when the watch list has entries.
        final boolean isEditVisible = !WatchListManager.isEmpty();
        logEvent("sh", "setting");
        sendLog(
                ScreenItemFactory.setItems(true, false, isEditVisible),
                getLogParams());
    }

    /**
     * Skipped unless this menu is selected. The ad unit depends on whether the watch list is
     * empty, the same split as the "urgwatch"/"regwatch" type in getLogParams.
     */
    @Override
    protected void onMenuReady() {
        if (!isMenuSelected()) {
            return;
        }
        super.onMenuReady();
        if (WatchListManager.isEmpty()) {
            trackPage("YOUR_URGENT_WATCH_AD_UNIT_ID");  // for users having no watch items
        } else {
            trackPage("YOUR_REGULAR_WATCH_AD_UNIT_ID"); // for users having watch items
        }
    }

    @Override
    HashMap<String, String> getLogParams() {
        // The type is read on each call, so it switches from "urgwatch" to "regwatch" as soon as
        // the watch list gains an entry.
        return ScreenItemFactory.analyticsParamsWithType(
                parentActivity,
                "list",
                WatchListManager.isEmpty() ? "urgwatch" : "regwatch");
    }

    //*********************************************************************
    // requests the data again and shows the progress views
    //*********************************************************************
    @Override
    public void onPageShown() {
        // Both lists are hidden and both adapters cleared before the loads start, so requestData
        // stays quiet until both new results arrive, whichever comes first.
        binding.secondRecyclerView.setVisibility(View.GONE);
        binding.recyclerView.setVisibility(View.GONE);
        binding.bottomProgress.rootLayout.setVisibility(View.VISIBLE);
        binding.topProgress.rootLayout.setVisibility(View.VISIBLE);
        themeAdapter = null;
        categoryAdapter = null;
        loader.getPickupTheme(this);
        loader.getAllCategory(this);
    }

    //*********************************************************************
    // activity results and lifecycle
    //*********************************************************************

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 1 and 2 are the ones ThemeAdapter and CategoryAdapter pass to
        // startActivityForResult.
        super.onActivityResult(requestCode, resultCode, data);

        // 1: returned from the detail screen, 2: returned from the category list
        if ((requestCode == 1
                || requestCode == 2)
                && resultCode == Activity.RESULT_OK) {
            // The fragment in bottom_navigation_watch_frag must be a
            // YBuzzDetectionWatchTopFragment or the cast throws ClassCastException; when none is
            // found nothing reloads.
            YBuzzDetectionWatchTopFragment fragment = (YBuzzDetectionWatchTopFragment) getActivity()
                    .getSupportFragmentManager()
                    .findFragmentById(R.id.bottom_navigation_watch_frag);
            if (fragment != null) {
                fragment.reloadTabs();
            }
        }
    }

    @Override
    public void onAttach(final Context context) {
        // super.onAttach wraps the context and runs injection first; with no arguments, menuId
        // keeps its current value.
        super.onAttach(context);
        Bundle args = getArguments();
        if (args != null) {
            menuId = args.getInt("position", 0);
        }
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState) {
        // The binding must exist before setupSwipeRefresh and onPageShown, because both use it.
        binding = DataBindingUtil.inflate(inflater, R.layout.watch_top_pager_add_fragment, container, false);
        setupSwipeRefresh();
        // Every new view starts both loads again, so coming back to a recreated view reloads the
        // themes and categories.
        onPageShown();
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header shows only while the watch list is empty; checking on each resume picks up
        // watch list changes made while this screen was not resumed.
        binding.headerLayout.setVisibility(WatchListManager.isEmpty() ? View.VISIBLE : View.GONE);
        updateLoginButton();
    }

    //*********************************************************************
    // theme related code
    //*********************************************************************


    private class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * themes is null when the model was null, which makes the adapter show a single retry
         * card; otherwise it holds the entries not on the watch list.
         */
        private LayoutInflater inflater;
        private List<WatchPickupThemeApiDataModel.Entry> themes;

        public ThemeAdapter(Context context, WatchPickupThemeApiDataModel model) {
            inflater = LayoutInflater.from(context);
            if (model == null) {
                themes = null;
                return;
            }

            themes = new ArrayList<>();
            // Filtering happens once, here, so a theme watched later stays listed until the next
            // load.
            for (WatchPickupThemeApiDataModel.Entry entry : model.getEntry()) {
                if (!WatchListManager.containsTheme(entry.getThemeId())) {
                    themes.add(entry);
                }
            }
        }

        private boolean isUnloaded() {
            return themes == null;
        }

        public boolean isEmpty() {
            // An unloaded adapter is not empty; this is true only for a loaded list with no
            // themes.
            return themes != null && themes.isEmpty();
        }

        public int getDataCount() {
            if (!isUnloaded()) {
                return themes.size();
            }
            return 0;
        }

        @Override
        public int getItemCount() {
            // Example: a null model gives 1 retry row, a loaded list of 3 unwatched themes gives 3
            // rows, and a loaded empty list gives 0.
            if (isUnloaded()) {
                return 1;
            } else {
                return themes.size();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // The holder type follows the load state, which is fixed for the adapter's life.
            // Themes is only assigned in the constructor, and onPageShown replaces the adapter.
            if (holder instanceof RetryViewHolder) {
                ((RetryViewHolder) holder).bindRetryButton();
            } else if (holder instanceof ThemeViewHolder) {
                ThemeViewHolder themeHolder = (ThemeViewHolder) holder;
                final WatchPickupThemeApiDataModel.Entry entry = themes.get(position);
                themeHolder.binding.getRoot().setOnClickListener(v -> {
                    // Logged one-based, so the first theme sends 1.
                    logWithValue("pickup", "title", position + 1);
                    Intent intent = YBuzzDetectionWatchDetailActivity
                            .newIntent(getContext(),
                                entry.getThemeId(),
                                entry.getThemeName(),
                                WatchHomeFragment.class.getSimpleName());
                    // Request code 1 brings the result back to onActivityResult.
                    startActivityForResult(intent, 1);
                });
                themeHolder.binding.timeText.setText(entry.getThemeName());
                themeHolder.binding.headlineText.setText(AppUtils.htmlToText(entry.getTopicName()));
                // Both branches set the source text and thumbnail visibility because a recycled
                // holder still shows the previous row's values; only the first post is used.
                if (!entry.getPost().isEmpty()) {
                    WatchPickupThemeApiDataModel.Entry.Post post = entry.getPost().get(0);
                    themeHolder.binding.sourceText.setText(AppUtils.htmlToText(post.getContent()));
                    String imageUrl = null;
                    ExtendedEntities extendedEntities = post.getExtendedEntities();
                    if (extendedEntities != null) {
                        imageUrl = extendedEntities.getMediaUrl();
                    }
                    // The thumbnail needs a non-empty media URL, and the play icon shows only for
                    // movie media.
                    if (extendedEntities != null && !TextUtils.isEmpty(imageUrl)) {
                        themeHolder.binding.thumbnailFrame.setVisibility(View.VISIBLE);
                        boolean isMovie = extendedEntities.isMediaMovie();
                        themeHolder.binding.iconView.setVisibility(isMovie ? View.VISIBLE : View.GONE);
                        PicassoUtil.INSTANCE.loadImage(themeHolder.binding.thumbnail, imageUrl);
                    } else {
                        themeHolder.binding.thumbnailFrame.setVisibility(View.GONE);
                    }
                } else {
                    themeHolder.binding.sourceText.setText("");
                    themeHolder.binding.thumbnailFrame.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
            // The view type argument is not used; the load state alone picks the error card or the
            // theme layout.
            if (isUnloaded()) {
                return new RetryViewHolder(inflater.inflate(R.layout.watch_error_card, viewGroup, false));
            }
            return new ThemeViewHolder(inflater.inflate(R.layout.watch_top_pickup_adapter, viewGroup, false));
        }

        class ThemeViewHolder extends RecyclerView.ViewHolder {
            ThumbnailCardBinding binding;

            public ThemeViewHolder(View v) {
                super(v);
                binding = DataBindingUtil.bind(v);
            }

        }
    }

    /**
     * Used by both adapters for the single row of an unloaded list.
     */
    class RetryViewHolder extends RecyclerView.ViewHolder {
        CardBinding binding;

        public RetryViewHolder(View v) {
            super(v);
            binding = DataBindingUtil.bind(v);
        }

        public void bindRetryButton() {
            // A tap restarts both loads and clears both adapters, even if only one list is
            // unloaded.
            binding.cardView.setOnClickListener(v -> onPageShown());
        }
    }

    //*********************************************************************
    // category adapter
    //*********************************************************************

    private class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final LayoutInflater inflater;
        private final List<WatchCategoryApiDataModel.Entry> categories;

        public CategoryAdapter(Context context, WatchCategoryApiDataModel model) {
            this.inflater = LayoutInflater.from(context);
            if (model == null) {
                categories = null;
                return;
            }
            // The model's list is used as is, without the watch-list filtering ThemeAdapter
            // applies, and getDataCount reports its full size.
            categories = model.getEntry();
        }

        public boolean isUnloaded() {
            return (categories == null);
        }

        public int getDataCount() {
            if (!isUnloaded()) {
                return categories.size();
            }
            return 0;
        }

        @Override
        public int getItemCount() {
            // Same rule as ThemeAdapter: one retry row when unloaded, otherwise one row per
            // category.
            if (isUnloaded()) {
                return 1;
            } else {
                return categories.size();
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof RetryViewHolder) {
                ((RetryViewHolder) holder).bindRetryButton();
            } else if (holder instanceof CategoryViewHolder) {
                CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
                final WatchCategoryApiDataModel.Entry category = categories.get(position);
                categoryViewHolder.binding.getRoot().setOnClickListener(v -> {
                    // Logged one-based, like the theme rows.
                    logWithValue("ctgrylist", "title", position + 1);
                    // Request code 2 returns through onActivityResult, which reloads the top
                    // fragment's tabs on RESULT_OK.
                    startActivityForResult(
                            YBuzzDetectionWatchCategoryListActivity.newIntent(getContext(), category.getCategoryId(), category.getCategoryName()),
                            2);
                });
                categoryViewHolder.binding.titleText.setText(category.getCategoryName());
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int pos) {
            // As in ThemeAdapter, the view type is ignored and the load state picks the layout.
            if (isUnloaded()) {
                return new RetryViewHolder(inflater.inflate(R.layout.watch_error_card, viewGroup, false));
            }
            return new CategoryViewHolder(inflater.inflate(R.layout.watch_top_category_adapter, viewGroup, false));
        }

        class CategoryViewHolder extends RecyclerView.ViewHolder {
            WatchCategoryItemBinding binding;

            public CategoryViewHolder(View v) {
                super(v);
                binding = DataBindingUtil.bind(v);
            }
        }
    }

    @Override
    protected void onPageHidden() {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, as the main thread does.
        Handler uiHandler = new Handler();
        // Posting delays the scroll until the current callback has returned, after the caller's
        // adapter and visibility changes.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (binding.scrollView != null) {
                    binding.scrollView.scrollTo(0, 0);
                }
            }
        });
    }

}
