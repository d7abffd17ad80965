/*
 * Shows one watch theme as a RecyclerView list of recent topics, time-grouped history topics and a
 * news section. A first request (limit 10, offset 0) fills the recent and history rows. More
 * history pages are requested as the list scrolls, and the news section is loaded once history
 * runs out or the list has no rows. Theme responses arrive through onResponse and onFailure, go to
 * ThemeAdapter, and then item and page logs are sent. historyLoaded and historyAvailable are
 * shared by the fragment and the adapter and decide whether another history page is requested.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.TopicSelectionListener;
import jp.co.weltalin.android.ybuzzdetection.binding.ActionButtonBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.ArticleCardBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.ArticleFooterBindingBase;
import jp.co.weltalin.android.ybuzzdetection.binding.CardBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.EmptyViewBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.LinearContainerBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.ListScreenBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.NoNewsBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.PlaceholderBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.RecentItemBinding;
import jp.co.weltalin.android.ybuzzdetection.binding.SeparatedItemBindingBase;
import jp.co.weltalin.android.ybuzzdetection.binding.SingleTextBinding;
import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionUrlLinkBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.buzz.ThemeBuzzApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.data.source.api.news.WatchNewsApiDataModel;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.BuzzRepository;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.WatchRepository;
import jp.co.weltalin.android.ybuzzdetection.presentation.util.PicassoUtil;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;
import jp.co.weltalin.android.ybuzzdetection.util.ServiceIds;

/**
 * Acts as the BuzzRepository listener for every theme request, including the paging and retry
 * requests the adapter starts on its behalf, and as the pull-to-refresh listener; refresh, the
 * empty card and the news retry card all restart the page through onPageShown.
 */
public class WatchThemeFragment extends InjectablePageFragment implements
        BuzzRepository.BuzzRepositoryListener,
        SwipeRefreshLayout.OnRefreshListener {


    private ListScreenBinding binding;
    /**
     * Replaced by a new ThemeAdapter in every onCreateView; it stays null until the first view
     * exists, which is why loadMore and onPageShown check it.
     */
    private ThemeAdapter adapter = null;

    /**
     * themeId selects the theme for every request and for the watch-list check in
     * TopicClickListener; from holds the simple class name of the opening screen and picks log
     * types, ad spaces and service ids. Both stay empty until readArguments runs.
     */
    private String themeId = "";
    private String from = "";
    /**
     * Number of theme pages that produced rows since the last onPageShown; onMenuReady passes it
     * to ServiceIds to pick a service id.
     */
    private int pageIndex = 0;
    /**
     * historyAvailable is the server's total, and historyLoaded counts every history result
     * received, including ones isValidResult later drops, so it doubles as the next request's
     * offset. Example: a first page of 10 with a total of 25 gives 10 < 25, so the next page is
     * requested at offset 10.
     */
    private long historyAvailable = 0L;
    private int historyLoaded = 0;

    /**
     * Set in onAttach from the host context and cleared in onDestroy; TopicClickListener sends
     * chosen topic URLs to it.
     */
    private TopicSelectionListener listener = null;

    /**
     * Holds every row of the screen in three parallel lists and appends rows as theme and news
     * responses arrive; it also receives the news response itself. Rows are only appended or
     * removed from the end, and every change goes through addItem, removeLastOfType or clearItems
     * so the lists stay the same length.
     */
    private class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
            WatchRepository.NewsListener {

        /**
         * Index i of viewTypes, items and positions describes the same row; positions holds the
         * 1-based rank of a RECENT, HISTORY or NEWS row within its own type and 0 for every other
         * row.
         */
        private final List<Integer> viewTypes = new ArrayList<>();
        private final List<Object> items = new ArrayList<>();
        private final List<Integer> positions = new ArrayList<>();

        private final Context context;
        private final BuzzRepository.BuzzRepositoryListener callback;
        private final LayoutInflater inflater;

        /**
         * The three counts are the number of rows of each ranked type added since clearItems; the
         * two base indexes hold the count before the latest history or news batch, so the log can
         * report where that batch began.
         */
        private int recentCount;
        private int historyCount;
        private int newsCount;
        private int historyBaseIndex;
        private int newsBaseIndex;

        public ThemeAdapter(Context context, BuzzRepository.BuzzRepositoryListener callback) {
            this.context = context;
            this.callback = callback;
            this.inflater = LayoutInflater.from(context);

            clearItems();
        }

        /**
         * The recent header is added only when there is at least one recent result, so an empty
         * recent list leaves no empty section.
         */
        private void addRecentItems(ThemeBuzzApiDataModel.Entry entry) {
            if (!entry.getRecent().isEmpty()) {
                addItem(VIEW_TYPE_RECENT_HEADER, null);
                for (ThemeBuzzApiDataModel.Entry.Result result : entry.getRecent()) {
                    addItem(VIEW_TYPE_RECENT, result);
                }
            }
        }

        /**
         * Example: adding RECENT_HEADER, RECENT, RECENT, HISTORY_HEADER, HISTORY gives positions
         * 0, 1, 2, 0, 1, because headers take 0 and each ranked type counts on its own.
         */
        private void addItem(int viewType, Object data) {
            viewTypes.add(viewType);
            items.add(data);
            switch (viewType) {
            case VIEW_TYPE_RECENT:
                positions.add(++recentCount);
                break;
            case VIEW_TYPE_HISTORY:
                positions.add(++historyCount);
                break;
            case VIEW_TYPE_NEWS:
                positions.add(++newsCount);
                break;
            default:
                positions.add(0);
            }
        }

        /**
         * Groups history results under time headers while appending them. Example with results at
         * 10:05, 10:05, 10:05, 10:05, 10:06: the first gets a header and a row (count 0), the next
         * two get rows only (counts 1 and 2), the fourth has count 3 and is not added, and 10:06
         * starts a new header because none of the last three rows match it.
         */
        private boolean addHistoryItems(ThemeBuzzApiDataModel.Entry entry) {
            for (ThemeBuzzApiDataModel.Entry.Result result : entry.getHistory()) {
                if (!isValidResult(result)) {
                    continue;
                }

                // at most three items share one time header
                int sameTimeCount = countSameTimeEntries(result);
                // Because setThemeModel removes the trailing LOADING row before this runs, the
                // look-back also reaches the previous page's last history rows, so a same-minute
                // group can continue across pages without a new header.
                switch (sameTimeCount) {
                case 0:
                    addItem(VIEW_TYPE_HISTORY_HEADER, result);
                    addItem(VIEW_TYPE_HISTORY, result);
                    break;
                case 1:
                case 2:
                    addItem(VIEW_TYPE_HISTORY, result);
                    break;
                }
            }

            return true;
        }

        /**
         * Looks back over at most the last three rows and stops at the first row that is not a
         * history item, so a header always ends the look-back. The date and the HH:mm clock time
         * are compared. Returns 0 to 3.
         */
        private int countSameTimeEntries(ThemeBuzzApiDataModel.Entry.Result result) {
            int setCount = 0;

            // Both sides are formatted with the same date-and-minute pattern, so two results match
            // when their date and HH:mm agree, whatever their seconds.
            String formatedData = AppUtils.formatTimestamp(result.getDetectedTime(), "yyyy/MM/dd HH:mm");
            for (int i = 1; i <= 3; i++) {
                int index = viewTypes.size() - i;
                if (index < 0) {
                    break;
                } else if (viewTypes.get(index) != VIEW_TYPE_HISTORY) {
                    break;
                }

                ThemeBuzzApiDataModel.Entry.Result historyResult =
                        (ThemeBuzzApiDataModel.Entry.Result) items.get(index);

                String comparingData =
                        AppUtils.formatTimestamp(historyResult.getDetectedTime(), "yyyy/MM/dd HH:mm");
                // A mismatch does not end the loop; only a non-history row or the start of the
                // list does, so each of up to three earlier history rows is compared.
                if (comparingData.equals(formatedData)) {
                    setCount++;
                }
            }

            return setCount;
        }

        /**
         * Reads the fragment's counters, which onResponse raises and onFailure makes equal, so
         * after a failure this is false.
         */
        private boolean hasMoreHistory() {
            return historyLoaded < historyAvailable;
        }

        private boolean isEmptyList() {
            // A list with zero rows or one row counts as empty here.
            return viewTypes.size() <= 1;
        }

        private boolean hasFooter() {
            // VIEW_TYPE_SEPARATOR is added only when a non-null theme response leaves the list
            // empty, so this tells onMenuReady that case happened.
            return viewTypes.contains(VIEW_TYPE_SEPARATOR);
        }

        /**
         * Removes only the very last row and only when its type matches; on an empty list or
         * another type it does nothing, so calling it when no loading row is shown is harmless.
         */
        private void removeLastOfType(int viewType) {
            int index = viewTypes.size() - 1;
            if (!viewTypes.isEmpty() && viewTypes.get(index) == viewType) {
                viewTypes.remove(index);
                items.remove(index);
                positions.remove(index);
            }
        }

        /**
         * The news header row stays as the section title, while the LOADING row after it is
         * removed by onComplete, which receives the response because this adapter is passed as the
         * listener.
         */
        private void loadNews() {
            addItem(VIEW_TYPE_NEWS_HEADER_LOADING, null);
            addItem(VIEW_TYPE_LOADING, null);
            newsLoader.getNewsFromTheme(themeId, this);
        }

        /**
         * Clearing first keeps at most one paging listener registered; the listener clears itself
         * after one request, and the response comes back through setThemeModel, which calls this
         * again for the next page.
         */
        private void setupLoadMore() {
            binding.recyclerView.clearOnScrollListeners();
            if (hasMoreHistory()) {
                addItem(VIEW_TYPE_LOADING, null);

                LinearLayoutManager layoutManager =
                        (LinearLayoutManager) binding.recyclerView.getLayoutManager();
                binding.recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
                    @Override
                    public void loadMore() {
                        // The second argument is 0 here, while onPageShown passes 10. The offset
                        // is historyLoaded, so the request continues after what has already been
                        // received.
                        themeLoader.getThemeFromId(themeId, 0, historyLoaded, callback);
                        binding.recyclerView.clearOnScrollListeners();
                    }
                });
            } else {
                loadNews();
            }
        }

        /**
         * Called by showThemeData with each theme response, or null on failure. Example: a first
         * page with rows and a total above historyLoaded adds recent and history rows, a LOADING
         * row and a scroll listener, and raises pageIndex to 1; when the total has been reached,
         * the news section is loaded instead.
         */
        public void setThemeModel(ThemeBuzzApiDataModel model) {
            removeLastOfType(VIEW_TYPE_LOADING);
            // Taken before any rows are added, so getNextHistoryIndex reports the rank of the
            // first history row of this batch.
            historyBaseIndex = historyCount;

            // On failure with no rows yet, the error card is shown and news is still loaded; with
            // rows already shown, only a retry row is added after them so paging can resume from
            // historyLoaded.
            if (model == null) {
                if (isEmptyList()) {
                    addItem(VIEW_TYPE_EMPTY, null);
                    loadNews();
                } else {
                    addItem(VIEW_TYPE_RETRY, null);
                }

                notifyDataSetChanged();
            } else {
                ThemeBuzzApiDataModel.Entry entry = model.getEntry();
                addRecentItems(entry);

                boolean historyAdded = addHistoryItems(entry);

                // Paging is set up only when the list has rows. pageIndex advances only here, and
                // onMenuReady uses it to pick the ad service id.
                if (!isEmptyList() && historyAdded) {
                    setupLoadMore();
                    notifyDataSetChanged();
                    pageIndex++;
                } else {
                    if (isEmptyList()) {
                        // The separator is what hasFooter looks for, so an empty result makes
                        // onMenuReady load the footer ad space.
                        addItem(VIEW_TYPE_SEPARATOR, null);
                    }

                    // Reached when the list is empty or no history was added, so news is loaded
                    // right away instead of waiting for more pages.
                    loadNews();
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Also runs from the constructor and from onPageShown; resets every counter so ranks start
         * again at 1.
         */
        public void clearItems() {
            viewTypes.clear();
            items.clear();
            positions.clear();

            recentCount = 0;
            historyCount = 0;
            newsCount = 0;
            historyBaseIndex = 0;
            newsBaseIndex = 0;

            // Empty lists make getItemCount 0, so the list is redrawn empty until the next
            // response adds rows.
            notifyDataSetChanged();
        }

        public int getNewsCount() {
            return newsCount;
        }

        /**
         * 1-based rank of the first news row of the latest batch. Example: onComplete with 4
         * existing news rows sets newsBaseIndex to 4, so this returns 5.
         */
        public int getNextNewsIndex() {
            return newsBaseIndex + 1;
        }

        /**
         * Counts only rows added, not results received, so dropped or invalid results are not
         * included.
         */
        public int getHistoryCount() {
            return historyCount;
        }

        public int getNextHistoryIndex() {
            return historyBaseIndex + 1;
        }

        /**
         * Maps an adapter position to its per-type rank; for header, loading and other unranked
         * rows it returns 0, which the click loggers skip.
         */
        public int getPositionOf(int index) {
            return positions.get(index);
        }

        /**
         * A history result needs a topic name and a first post with non-empty content and id;
         * anything else is skipped by addHistoryItems, so history rows always bind with a post
         * present.
         */
        public boolean isValidResult(ThemeBuzzApiDataModel.Entry.Result result) {
            return !TextUtils.isEmpty(result.getTopicName()) &&
                    !result.getPost().isEmpty() &&
                    !TextUtils.isEmpty(result.getPost().get(0).getContent()) &&
                    !TextUtils.isEmpty(result.getPost().get(0).getId());
        }


        /**
         * Handles the news response started by loadNews: null adds a news retry card, an empty
         * entry list adds the no-news row, and otherwise one ranked row per entry.
         */
        @Override
        public void onComplete(WatchNewsApiDataModel model) {
            removeLastOfType(VIEW_TYPE_LOADING);
            newsBaseIndex = newsCount;

            if (model == null) {
                addItem(VIEW_TYPE_NEWS_RETRY, null);
            } else if (model.getEntry().isEmpty()) {
                addItem(VIEW_TYPE_NEWS_EMPTY, null);
            } else {
                for (WatchNewsApiDataModel.Entry entry : model.getEntry()) {
                    addItem(VIEW_TYPE_NEWS, entry);
                }
            }

            notifyDataSetChanged();
            // This is the fragment's loadMore, which sends the item log with the news counts just
            // updated here.
            loadMore();
        }

        @Override
        public int getItemCount() {
            return viewTypes.size();
        }

        @Override
        public int getItemViewType(int position) {
            return viewTypes.get(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only these holder types carry per-row data or clicks; every other holder shows its
            // layout as inflated.
            if (holder instanceof HistoryHeaderViewHolder) {
                HistoryHeaderViewHolder castedHolder = (HistoryHeaderViewHolder) holder;
                castedHolder.bind(position);
            } else if (holder instanceof RecentViewHolder) {
                RecentViewHolder castedHolder = (RecentViewHolder) holder;
                castedHolder.bind(position);
            } else if (holder instanceof HistoryViewHolder) {
                HistoryViewHolder castedHolder = (HistoryViewHolder) holder;
                castedHolder.bind(position);
            } else if (holder instanceof NewsViewHolder) {
                NewsViewHolder castedHolder = (NewsViewHolder) holder;
                castedHolder.bind(position);
            } else if (holder instanceof RetryViewHolder) {
                RetryViewHolder castedHolder = (RetryViewHolder) holder;
                castedHolder.bindClick();
            } else if (holder instanceof EmptyStateViewHolder) {
                EmptyStateViewHolder castedHolder = (EmptyStateViewHolder) holder;
                castedHolder.bindClick();
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // VIEW_TYPE_LOADING has no case of its own and falls to the default progress card;
            // VIEW_TYPE_EMPTY and VIEW_TYPE_NEWS_RETRY share the error card layout and holder.
            switch (viewType) {
            case VIEW_TYPE_RECENT_HEADER:
                return new RecentHeaderViewHolder(
                        inflater.inflate(R.layout.watch_detail_recent_topics_header, parent, false));
            case VIEW_TYPE_RECENT:
                return new RecentViewHolder(
                        inflater.inflate(R.layout.watch_detail_recent_topics, parent, false));
            case VIEW_TYPE_HISTORY_HEADER:
                return new HistoryHeaderViewHolder(
                        inflater.inflate(R.layout.watch_detail_topics_header, parent, false));
            case VIEW_TYPE_HISTORY:
                return new HistoryViewHolder(
                        inflater.inflate(R.layout.watch_detail_topics, parent, false));
            case VIEW_TYPE_SEPARATOR:
                return new SeparatorViewHolder(
                        inflater.inflate(R.layout.watch_detail_topics_nodata, parent, false));
            case VIEW_TYPE_RETRY:
                return new RetryViewHolder(
                        inflater.inflate(R.layout.watch_detail_retry, parent, false));
            case VIEW_TYPE_EMPTY:
            case VIEW_TYPE_NEWS_RETRY:
                return new EmptyStateViewHolder(
                        inflater.inflate(R.layout.watch_error_card, parent, false));
            case VIEW_TYPE_NEWS:
                return new NewsViewHolder(
                        inflater.inflate(R.layout.watch_detail_news, parent, false));
            case VIEW_TYPE_NEWS_HEADER_LOADING:
                return new LoadingViewHolder(
                        inflater.inflate(R.layout.watch_detail_news_header, parent, false));
            case VIEW_TYPE_NEWS_EMPTY:
                return new NoNewsViewHolder(
                        inflater.inflate(R.layout.watch_detail_news_nodata, parent, false));
            default:
                return new DefaultViewHolder(
                        inflater.inflate(R.layout.watch_progress_card, parent, false));
            }
        }

        class DefaultViewHolder extends RecyclerView.ViewHolder {

            public DefaultViewHolder(View itemView) {
                super(itemView);
                LinearContainerBinding binding = DataBindingUtil.bind(itemView);
            }
        }

        /**
         * Serves both the theme empty card and the news retry card; tapping either reloads the
         * whole page through onPageShown rather than retrying only the failed part.
         */
        class EmptyStateViewHolder extends RecyclerView.ViewHolder {
            CardBinding binding;

            public EmptyStateViewHolder(View itemView) {
                super(itemView);
                binding = DataBindingUtil.bind(itemView);
            }

            private void onEmptyClicked(View v) {
                onPageShown();
            }

            public void bindClick() {
                binding.cardView.setOnClickListener(v -> onEmptyClicked(v));
            }
        }

        class NoNewsViewHolder extends RecyclerView.ViewHolder {

            public NoNewsViewHolder(View itemView) {
                super(itemView);
                NoNewsBinding binding = DataBindingUtil.bind(itemView);
            }
        }

        class NewsViewHolder extends RecyclerView.ViewHolder {
            ArticleCardBinding binding;

            public NewsViewHolder(View itemView) {
                super(itemView);
                binding = DataBindingUtil.bind(itemView);
            }

            /**
             * Opens the article in the in-app browser, then logs its 1-based news rank; the
             * position is the one captured when the row was bound.
             */
            private void openNewsUrl(WatchNewsApiDataModel.Entry entry, int position, View view) {
                startActivity(YBuzzDetectionUrlLinkBrowserActivity.createIntent(context, entry.getUrl()));
                int index = adapter.getPositionOf(position);
                if (index > 0) {
                    logWithValue("newslist", "title", index);
                }
            }

            /**
             * Binds one news entry; the title goes into dateText, the provider text into
             * sourceText and the duration into titleView.
             */
            public void bind(int position) {
                WatchNewsApiDataModel.Entry entry =
                        (WatchNewsApiDataModel.Entry) items.get(position);

                binding.dateText.setText(entry.getTitle());
                binding.sourceText.setText(entry.getProvideInfo());

                String duration = entry.getDuration();
                // Holders are recycled between rows, so both branches set visibility; otherwise a
                // hidden view from an earlier row would stay hidden.
                if (duration.isEmpty()) {
                    binding.titleView.setVisibility(View.GONE);
                } else {
                    binding.titleView.setVisibility(View.VISIBLE);
                    binding.titleView.setText(duration);
                }

                String imageUrl = entry.getImageUrl();
                if (imageUrl.isEmpty()) {
                    binding.imageContainer.setVisibility(View.GONE);
                } else {
                    binding.imageContainer.setVisibility(View.VISIBLE);
                    PicassoUtil.INSTANCE.loadImageWithCallback(
                            binding.thumbnailView,
                            imageUrl,
                            new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    binding.thumbnailView.setBackgroundResource(
                                            R.color.watch_theme_item_news_thumbnail_background);
                                }

                                @Override
                                public void onError(Exception e) {}
                            });
                }

                binding.cardView.setOnClickListener(v -> openNewsUrl(entry, position, v));
            }
        }

        class HistoryViewHolder extends RecyclerView.ViewHolder {
            ArticleFooterBindingBase binding;

            public HistoryViewHolder(View itemView) {
                super(itemView);
                binding = DataBindingUtil.bind(itemView);
            }

            /**
             * History rows passed isValidResult, so the post check here always finds a first post
             * for them.
             */
            public void bind(int position) {
                ThemeBuzzApiDataModel.Entry.Result result =
                        (ThemeBuzzApiDataModel.Entry.Result) items.get(position);

                binding.titleText.setText(AppUtils.htmlToText(result.getTopicName()));

                if (!result.getPost().isEmpty()) {
                    ThemeBuzzApiDataModel.Entry.Result.Post post = result.getPost().get(0);

                    binding.contentText.setText(AppUtils.htmlToText(post.getContent()));

                    String mediaUrl = post.getExtendedEntities().getMediaUrl();
                    if (!TextUtils.isEmpty(mediaUrl)) {
                        binding.mediaContainer.setVisibility(View.VISIBLE);
                        binding.movieIcon.setVisibility(
                                post.getExtendedEntities().isMediaMovie() ?
                                        View.VISIBLE : View.GONE
                        );
                        PicassoUtil.INSTANCE.loadImage(
                                binding.thumbnailView,
                                mediaUrl
                        );
                        // Rows with media allow three lines of text and rows without media two.
                        binding.contentText.setMaxLines(3);
                    } else {
                        binding.mediaContainer.setVisibility(View.GONE);
                        binding.contentText.setMaxLines(2);
                    }
                }

                // A new click listener is created on every bind, so it captures this row's result
                // and current position.
                binding.cardView.setOnClickListener(
                        new TopicClickListener(this, result, position));
            }
        }

        class SeparatorViewHolder extends RecyclerView.ViewHolder {

            public SeparatorViewHolder(View itemView) {
                super(itemView);
                PlaceholderBinding binding = DataBindingUtil.bind(itemView);
            }
        }

        class RetryViewHolder extends RecyclerView.ViewHolder {
            ActionButtonBinding binding;

            public RetryViewHolder(View itemView) {
                super(itemView);
                binding = DataBindingUtil.bind(itemView);
            }

            /**
             * Swaps the retry row for a loading row and repeats the last history request from
             * offset historyLoaded; the response goes to the fragment, and setThemeModel then
             * removes that loading row.
             */
            private void onRetryClicked(View v) {
                removeLastOfType(VIEW_TYPE_RETRY);
                addItem(VIEW_TYPE_LOADING, null);
                notifyDataSetChanged();

                themeLoader.getThemeFromId(themeId, 0, historyLoaded, callback);
            }

            public void bindClick() {
                binding.actionButton.setOnClickListener(v -> onRetryClicked(v));
            }
        }

        class HistoryHeaderViewHolder extends RecyclerView.ViewHolder {
            SeparatedItemBindingBase binding;

            public HistoryHeaderViewHolder(View itemView) {
                super(itemView);
                binding = DataBindingUtil.bind(itemView);
            }

            /**
             * Text and color resource for one history header, built by buildTimeLabel and applied
             * in bind.
             */
            public class HeaderTimeLabel {
                public String text;
                public int colorRes;
            }

            /**
             * Labels a header relative to the device's current day: today shows HH:mm in the main
             * theme color, yesterday shows the yesterday string followed by HH:mm, and older times
             * show month/day, weekday and HH:mm in the time-label color.
             */
            public HeaderTimeLabel buildTimeLabel(ThemeBuzzApiDataModel.Entry.Result result) {
                HeaderTimeLabel result2 = new HeaderTimeLabel();

                Calendar cToday = Calendar.getInstance();
                cToday.setTime(new Date(System.currentTimeMillis()));

                Calendar cToTime = Calendar.getInstance();
                // The detected time is multiplied by 1000, so it is treated as seconds since the
                // epoch.
                cToTime.setTime(new Date(result.getDetectedTime() * 1000L));

                // Each day gets the key year * 1000 + dayOfYear; since dayOfYear never exceeds
                // 366, keys from different days or years cannot collide. Example: the 33rd day of
                // a year gives that year * 1000 + 33.
                int nToday = cToday.get(Calendar.YEAR) * 1000 + cToday.get(Calendar.DAY_OF_YEAR);
                // Subtracting a day through Calendar rolls over the year, so on day 1 the
                // yesterday key is the previous year's last day.
                cToday.add(Calendar.DAY_OF_YEAR, -1);
                int nYesterday = cToday.get(Calendar.YEAR) * 1000 + cToday.get(Calendar.DAY_OF_YEAR);
                int nToTime = cToTime.get(Calendar.YEAR) * 1000 + cToTime.get(Calendar.DAY_OF_YEAR);
                String TimeformatTxt = AppUtils.formatTimestamp(result.getDetectedTime(), "HH:mm");

                if (nToday == nToTime) {
                    result2.text = TimeformatTxt;
                    result2.colorRes = R.color.main_theme;
                } else if (nYesterday == nToTime) {
                    result2.text = context.getString(R.string.watch_theme_header_yesterday) + TimeformatTxt;
                    result2.colorRes = R.color.watch_theme_time_label;
                } else {
                    // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so
                    // subtracting 1 gives indices 0 to 6 and the string array needs seven entries
                    // in that order. MONTH is zero-based, so 3 prints as 4.
                    int dayOfWeek = cToTime.get(Calendar.DAY_OF_WEEK) - 1;
                    String[] tDays = context.getResources().getStringArray(R.array.watch_theme_time_day4);

                    result2.text = String.format("%d/%d(%s) %s",
                            cToTime.get(Calendar.MONTH) + 1,
                            cToTime.get(Calendar.DAY_OF_MONTH),
                            tDays[dayOfWeek],
                            TimeformatTxt);
                    result2.colorRes = R.color.watch_theme_time_label;
                }

                return result2;
            }

            /**
             * The header row's item is the first result of its group, so the label shows that
             * result's time.
             */
            public void bind(int position) {
                HeaderTimeLabel timeLabel = buildTimeLabel((ThemeBuzzApiDataModel.Entry.Result) items.get(position));

                String formattedTime = timeLabel.text;
                int colorValue = ContextCompat.getColor(parentActivity, timeLabel.colorRes);

                // indexOf finds the first history header, so only that header gets the special top
                // margin and hidden divider.
                if (viewTypes.indexOf(VIEW_TYPE_HISTORY_HEADER) == position) {
                    ViewGroup.MarginLayoutParams firstParams =
                            (ViewGroup.MarginLayoutParams) binding.container.getLayoutParams();

                    // The first header gets 16dp above it only when a recent section sits before
                    // it; every other header resets its top margin to 0, because recycled holders
                    // keep their old layout params.
                    firstParams.setMargins(
                            firstParams.leftMargin,
                            viewTypes.contains(VIEW_TYPE_RECENT_HEADER) ?
                                    AppUtils.dpToPx(binding.container.getContext(), 16) : 0,
                            firstParams.rightMargin, firstParams.bottomMargin);
                    binding.container.setLayoutParams(firstParams);

                    binding.bottomDivider.setVisibility(View.INVISIBLE);
                } else {
                    ViewGroup.MarginLayoutParams layoutParams =
                            (ViewGroup.MarginLayoutParams) binding.container.getLayoutParams();

                    layoutParams.setMargins(
                            layoutParams.leftMargin, 0,
                            layoutParams.rightMargin, layoutParams.bottomMargin);
                    binding.container.setLayoutParams(layoutParams);

                    binding.bottomDivider.setVisibility(View.VISIBLE);
                }

                binding.label.setText(formattedTime);
                binding.label.setTextColor(colorValue);
                // The same color tints both the label and its icon, so today's headers differ from
                // older ones in both.
                binding.icon.setImageTintList(ColorStateList.valueOf(colorValue));
            }
        }

        class RecentHeaderViewHolder extends RecyclerView.ViewHolder {

            public RecentHeaderViewHolder(View itemView) {
                super(itemView);
                SingleTextBinding binding = DataBindingUtil.bind(itemView);
            }
        }

        class RecentViewHolder extends RecyclerView.ViewHolder {
            RecentItemBinding binding;

            public RecentViewHolder(View itemView) {
                super(itemView);
                binding = DataBindingUtil.bind(itemView);
            }

            /**
             * Recent results are not filtered by isValidResult, so a result without posts is
             * possible here and clears the content and media left over from a recycled row.
             */
            public void bind(int position) {
                ThemeBuzzApiDataModel.Entry.Result result =
                        (ThemeBuzzApiDataModel.Entry.Result) items.get(position);

                binding.titleText.setText(AppUtils.htmlToText(result.getTopicName()));

                if (!result.getPost().isEmpty()) {
                    ThemeBuzzApiDataModel.Entry.Result.Post post = result.getPost().get(0);

                    binding.contentText.setText(AppUtils.htmlToText(post.getContent()));

                    String mediaUrl = post.getExtendedEntities().getMediaUrl();
                    if (!TextUtils.isEmpty(mediaUrl)) {
                        binding.mediaContainer.setVisibility(View.VISIBLE);
                        binding.movieIcon.setVisibility(
                                post.getExtendedEntities().isMediaMovie() ?
                                        View.VISIBLE : View.GONE
                        );
                        PicassoUtil.INSTANCE.loadImage(
                                binding.thumbnailView,
                                mediaUrl
                        );
                        binding.contentText.setMaxLines(3);
                    } else {
                        binding.mediaContainer.setVisibility(View.GONE);
                        binding.contentText.setMaxLines(2);
                    }
                } else {
                    binding.contentText.setText("");
                    binding.mediaContainer.setVisibility(View.GONE);
                }

                binding.cardView.setOnClickListener(
                        new TopicClickListener(this, result, position));
            }
        }

        class LoadingViewHolder extends RecyclerView.ViewHolder {

            public LoadingViewHolder(View itemView) {
                super(itemView);
                EmptyViewBinding binding = DataBindingUtil.bind(itemView);
            }
        }
    }

    /**
     * Captures the topic data of one recent or history row at bind time and, on a tap, builds the
     * theme search URL, hands it to the host listener and logs the row's rank.
     */
    private class TopicClickListener implements View.OnClickListener {

        private final String topicName;
        private final long detectedTime;
        private final String postId;
        private final int position;
        private final RecyclerView.ViewHolder holder;

        public TopicClickListener(RecyclerView.ViewHolder holder,
                                  ThemeBuzzApiDataModel.Entry.Result result,
                                  int position) {
            this.topicName = result.getTopicName();
            this.detectedTime = result.getDetectedTime();
            // postId is null when the result has no posts, and it is then passed to setTabId as
            // null.
            this.postId = !result.getPost().isEmpty() ?
                    result.getPost().get(0).getId() : null;
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // The tracking key differs by whether the theme is in the watch list at the moment of
            // the tap, not when the row was bound.
            String topicTrackKey = WatchListManager.containsTheme(themeId) ?
                    "rts_bz_and_watch_reg_topic" : "rts_bz_and_watch_unreg_topic";
            ThemeSearchUrl searchUrl = new ThemeSearchUrl(themeId, topicTrackKey);
            searchUrl.setQuery(topicName);
            searchUrl.setTabId(postId);
            searchUrl.setTimestamp(detectedTime);
            String topicUrl = searchUrl.build();

            listener.onTitleSelected(topicUrl);

            // The event name comes from the holder type, so recent rows log recentlist and history
            // rows histrylist, each with the rank from its own count.
            int index = adapter.getPositionOf(position);
            String eventName = holder instanceof ThemeAdapter.RecentViewHolder ? "recentlist" : "histrylist";
            if (index > 0) {
                logWithValue(eventName, "title", index);
            }
        }
    }

    /**
     * These values are the RecyclerView view types and must stay distinct; VIEW_TYPE_LOADING is
     * handled by the default branch of onCreateViewHolder.
     */
    private static final int VIEW_TYPE_RECENT_HEADER = 2;
    private static final int VIEW_TYPE_RECENT = 12;
    private static final int VIEW_TYPE_HISTORY_HEADER = 3;
    private static final int VIEW_TYPE_HISTORY = 4;
    private static final int VIEW_TYPE_SEPARATOR = 5;
    private static final int VIEW_TYPE_LOADING = 1;
    private static final int VIEW_TYPE_RETRY = 7;
    private static final int VIEW_TYPE_EMPTY = 6;
    private static final int VIEW_TYPE_NEWS_HEADER_LOADING = 8;
    private static final int VIEW_TYPE_NEWS = 9;
    private static final int VIEW_TYPE_NEWS_EMPTY = 10;
    private static final int VIEW_TYPE_NEWS_RETRY = 11;

    /**
     * Builds a fragment for the watch list entry at menuId and marks its origin as
     * YBuzzDetectionWatchTopFragment, which makes loadMore and onMenuReady require the menu to be
     * selected and picks the regtheme log type.
     */
    public static WatchThemeFragment newInstance(int menuId) {
        WatchThemeFragment fragment = new WatchThemeFragment();
        String themeId = WatchListManager.getThemeIdAt(menuId);
        Bundle args = new Bundle();
        args.putString("themeId", themeId);
        args.putString("from", YBuzzDetectionWatchTopFragment.class.getSimpleName());
        args.putInt("position", menuId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Without arguments the fields keep their previous values; with arguments, missing keys fall
     * back to empty strings and menu position 0.
     */
    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            themeId = args.getString("themeId", "");
            from = args.getString("from", "");
            this.menuId = args.getInt("position", 0);
        }
    }

    /**
     * Only inside YBuzzDetectionWatchDetailActivity and only once a context exists, the list gets
     * 48dp of bottom padding; clipToPadding false lets rows scroll through that padding instead of
     * being cut off at its edge.
     */
    private void applyListPadding() {
        Context context = getContext();

        if (parentActivity instanceof YBuzzDetectionWatchDetailActivity && context != null) {
            binding.recyclerView.setClipToPadding(false);
            binding.recyclerView.setPadding(0, 0, 0, AppUtils.dpToPx(context, 48));
        }
    }

    /**
     * The pull-to-refresh spinner uses main_theme for the arrow and main_theme_primary for its
     * background; without a context the default colors stay.
     */
    private void setupRefresh() {
        binding.swipeRefresh.setOnRefreshListener(this);

        Context context = getContext();
        if (context != null) {
            int colorAccent = ContextCompat.getColor(context, R.color.main_theme);
            int colorOnPrimary = ContextCompat.getColor(context, R.color.main_theme_primary);

            binding.swipeRefresh.setColorSchemeColors(colorAccent);
            binding.swipeRefresh.setProgressBackgroundColorSchemeColor(colorOnPrimary);
        }
    }

    private void hideRefreshing() {
        if (binding.swipeRefresh.isRefreshing()) {
            binding.swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Common path for success and failure: rows are updated before the adapter is attached, the
     * list is shown in place of the included content, and only then are the page and item logs
     * sent.
     */
    private void showThemeData(ThemeBuzzApiDataModel model) {
        hideRefreshing();

        adapter.setThemeModel(model);
        // The adapter is attached only on the first response after onCreateView, and onPageHidden
        // is called then to scroll to the top.
        if (binding.recyclerView.getAdapter() == null) {
            binding.recyclerView.setAdapter(adapter);
            onPageHidden();
        }

        binding.recyclerView.setVisibility(View.VISIBLE);
        binding.includedContent.rootLayout.setVisibility(View.GONE);
        // Must come before onMenuReady and loadMore, because loadMore returns early until menu
        // setup is marked done.
        markMenuSetupDone();

        onMenuReady();

        loadMore();
    }

    /**
     * Sends the tracked items of the current list.
     */
    public void loadMore() {
        // Reads the arguments again when from is still empty, so the origin checks below have a
        // value to compare.
        if (TextUtils.isEmpty(from)) {
            readArguments();
        }

        if (from.equals(YBuzzDetectionWatchTopFragment.class.getSimpleName())) {
            if (!isMenuSelected()) {
                return;
            }
        }

        if (!isMenuSetupDone()) {
            return;
        }

        if (adapter != null) {
            HashMap<String, String> params = getLogParams();
            // The top-tab log also reports the watch list size; both logs carry the first ranks of
            // the latest batches and the total row counts.
            if (from.equals(YBuzzDetectionWatchTopFragment.class.getSimpleName())) {
                sendLog(ScreenItemFactory.topTabItems(
                        adapter.getNextHistoryIndex(),
                        adapter.getNextNewsIndex(),
                        adapter.getHistoryCount(),
                        adapter.getNewsCount(),
                        WatchListManager.size()), params);
            }  else {
                sendLog(ScreenItemFactory.watchListItems(
                        adapter.getNextHistoryIndex(),
                        adapter.getNextNewsIndex(),
                        adapter.getHistoryCount(),
                        adapter.getNewsCount()), params);
            }
        }
    }

    /**
     * Sends the edit-limit dialog items with the same list parameters as the other logs from this
     * fragment.
     */
    public void trackThemeImpression() {
        HashMap<String, String> params = getLogParams();

        sendLog(ScreenItemFactory.editLimitDialogItems(), params);
    }

    public void trackLoginDone() {

        logScreen("watch_login_done");
    }

    public void trackLoginImpression() {

        logScreen("watch_login_imp");
    }

    public void trackLoginRefused() {

        logScreen("watch_login_refused");
    }

    public void trackReturn() {
        logEvent("sh", "return");
    }

    /**
     * @param position theme position index
     */
    public void trackTopTab(int position) {
        if (position < WatchListManager.size()) {
            logWithValue("toptab", "theme", position + 1);
        } else {
            logEvent("toptab", "add");
        }
    }

    public void trackFloatingButton() {
        logEvent("fltbtn", "watchreg");
    }

    public void trackFirstRegistrationDetail() {
        logScreen("watch_first_reg_detail");
    }

    /**
     * Setting historyAvailable to historyLoaded makes hasMoreHistory false, so no paging listener
     * is set up until a later response reports a new total.
     */
    @Override
    public void onFailure() {
        historyAvailable = historyLoaded;
        showThemeData(null);
    }

    /**
     * historyLoaded grows by the number of history results received, not the number shown, so the
     * next offset continues after everything the server has already sent.
     */
    @Override
    public void onResponse(ThemeBuzzApiDataModel model) {
        if (model != null) {
            historyAvailable = model.getHead().getHistoryResultsAvailable();
            historyLoaded += model.getEntry().getHistory().size();
        }

        showThemeData(model);
    }

    /**
     * A pull-to-refresh reloads from the first page and resets the paging counters.
     */
    @Override
    public void onRefresh() {
        onPageShown();
    }

    /**
     * The host context is cast to TopicSelectionListener, so attaching to a host that does not
     * implement it throws ClassCastException here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.listener = (TopicSelectionListener) context;

        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.watch_theme, container, false);

        // A new adapter is created with each view. onPageShown must come after it and after the
        // binding, since it uses both.
        adapter = new ThemeAdapter(parentActivity, this);

        applyListPadding();
        setupRefresh();
        onPageShown();

        return binding.getRoot();
    }

    /**
     * Dropping the listener after destroy keeps this fragment from holding on to its host.
     */
    @Override
    public void onDestroy() {
        if (listener != null) {
            listener = null;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * isFull is always false here, and hasTopic is true when the watch list has any entry.
     */
    @Override
    public void prepareMenu(final int position, Menu settingsMenu) {
        boolean hasTopic = !WatchListManager.isEmpty();
        boolean isFull = false;

        logEvent("sh", "setting");
        HashMap<String, String> params = getLogParams();
        sendLog(ScreenItemFactory.setItems(true, isFull, hasTopic), params);
    }

    /**
     * Tracks the page once a response has been shown. Example: a first page with rows raises
     * pageIndex from 0 to 1 in setThemeModel before showThemeData calls this, so the category-list
     * origin asks getIdForLevel(1); a first page without rows leaves it at 0.
     */
    @Override
    public void onMenuReady() {
        if (from == null || pageIndex < 0) {
            return;
        }

        if (from.equals(YBuzzDetectionWatchTopFragment.class.getSimpleName())) {
            if (!isMenuSelected()) {
                return;
            }
        }

        super.onMenuReady();

        if (adapter.hasFooter()) {
            if (from.equals(YBuzzDetectionWatchTopFragment.class.getSimpleName())) {
                trackPage("YOUR_REGTHEME_AD_SPACE_ID");
            } else {
                trackPage("YOUR_UNREGTHEME_AD_SPACE_ID");
            }
        } else {
            String serviceId = "";

            if (from.equals(YBuzzDetectionWatchCategoryListActivity.class.getSimpleName())) {
                serviceId = ServiceIds.getIdForLevel(pageIndex);
            } else if (from.equals(WatchHomeFragment.class.getSimpleName())) {
                serviceId = ServiceIds.getIdForKind(pageIndex);
            } else if (from.equals(YBuzzDetectionWatchTopFragment.class.getSimpleName()) && isMenuSelected()) {
                serviceId = ServiceIds.getIdForLevelAndType(pageIndex, menuId);
            }

            // An origin other than the three checked above leaves serviceId empty.
            trackPage(serviceId);
        }
    }

    @Override
    HashMap<String, String> getLogParams() {
        // The log type is regtheme for top-tab instances and urgtheme for all other origins.
        HashMap<String, String> params = from.equals(YBuzzDetectionWatchTopFragment.class.getSimpleName()) ?
                ScreenItemFactory.analyticsParamsWithType(parentActivity, "list", "regtheme")
                : ScreenItemFactory.analyticsParamsWithType(parentActivity, "list", "urgtheme");

        return params;
    }

    /**
     * Restarts the page: rows and ranks are cleared, the list is hidden behind the included
     * content, and the first request asks for 10 history results at offset 0. binding must exist,
     * so this runs only after onCreateView has set it.
     */
    @Override
    public void onPageShown() {
        if (adapter != null) {
            adapter.clearItems();
        }
        binding.recyclerView.setVisibility(View.GONE);
        binding.includedContent.rootLayout.setVisibility(View.VISIBLE);

        historyLoaded = 0;
        themeLoader.getThemeFromId(themeId, 10, 0, this);
        pageIndex = 0;
    }

    /**
     * Posting to a Handler defers the scroll until the current work on this thread finishes, such
     * as the adapter attach in showThemeData.
     */
    @Override
    protected void onPageHidden() {
        Handler handler = new Handler();
        handler.post(() -> scrollToTop());
    }

    private void scrollToTop() {
        if (binding.recyclerView != null) {
            binding.recyclerView.scrollToPosition(0);
        }
    }

    /**
     * newsLoader serves the news request and themeLoader every theme request; themeLoader must be
     * set before onCreateView, because onPageShown uses it right away.
     */
    WatchRepository newsLoader;

    BuzzRepository themeLoader;
}
