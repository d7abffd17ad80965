/*
 * Shows popular buzz items in a ListView, reading them from a local cache store first and falling
 * back to a network request whose answer arrives in onResponse. Both paths fill pendingState and
 * pass it to handleRequest, which uses a FlagMap keyed by request id to decide when flushPending
 * puts the rows into the adapter and picks the list, an error overlay or the full error view. Card
 * taps go to the host's TopicSelectionListener, media taps open a photo viewer or link browser,
 * and sharing adds a preview card and asks ShareHelper to shorten the URL. onActivityCreated
 * builds the adapter, stores and flags before the first load; refresh, restart and reload start
 * the cycle again.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingUtil;
import androidx.gridlayout.widget.GridLayout;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import jp.co.weltalin.android.ybuzzdetection.BuzzCacheStore;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.ShareHelper;
import jp.co.weltalin.android.ybuzzdetection.TopicSelectionListener;
import jp.co.weltalin.android.ybuzzdetection.binding.ArticleCardBindingBase;
import jp.co.weltalin.android.ybuzzdetection.binding.SwipeListBindingBase;
import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionUrlLinkBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.communication.BuzzRequestLauncher;
import jp.co.weltalin.android.ybuzzdetection.communication.FlagMap;
import jp.co.weltalin.android.ybuzzdetection.communication.ResponseReceiver;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.model.ApiError;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzItem2;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzUrlMediaData;
import jp.co.weltalin.android.ybuzzdetection.useractionlogger.UserActionLoggerUtil;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;
import jp.co.weltalin.android.ybuzzdetection.util.ServiceIds;
import jp.co.weltalin.android.ybuzzdetection.view.CachedImageLoader;
import jp.co.weltalin.android.ybuzzdetection.view.YBuzzDetectionPhotoViewerActivity;
import jp.co.weltalin.android.ybuzzdetection.view.YProgressImageLayout;

public class PopListFragment extends HiltFragmentBaseB implements ResponseReceiver.ResponseListener, View.OnClickListener, ShareHelper.ShareCallback {

    /**
     * Request id shared by the network request, the FlagMap entry and the onResponse filter;
     * responses with any other id leave the list alone.
     */
    private static final String REQUEST_ID_POPULAR = "buzzUrlTop";

    /**
     * Result codes carried in ListState.resultCode; flushPending reacts only to these two.
     */
    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_ERROR = 4;

    /**
     * States for setViewState, which swaps the whole-screen progress, list and error containers;
     * they are separate from the VIEW_STATE_* overlay codes below even where the numbers match.
     */
    private static final class ViewState {
        static final int CONTENT = 0;
        static final int REFRESH = 1;
        static final int ERROR = 2;
    }

    /**
     * One load's outcome, held in pendingState until handleRequest lets flushPending apply it:
     * totalCount is the adapter's row count before the load, and items stays null on the error
     * paths.
     */
    private static class ListState {
        int resultCode;
        int totalCount;
        LinkedList<BuzzItem2> items;
    }

    /**
     * Adapter over a full replacement list: setItems swaps every row rather than appending.
     */
    public class PopListAdapter extends BaseAdapter {
        protected ArrayList<BuzzItem2> items = new ArrayList<BuzzItem2>();
        protected Context context;
        /**
         * While true, each bound row slides up; the first animation to finish clears it, and
         * clearItems sets it again for the next load.
         */
        private boolean firstLoad;

        public PopListAdapter(Context cxt) {
            super();
            this.context = cxt;
            firstLoad = true;
        }

        public void setItems(Collection<BuzzItem2> newItems) {
            items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        public void clearItems() {
            items.clear();
            firstLoad = true;
            notifyDataSetChanged();
        }

        @Override
        public BuzzItem2 getItem(int position) {
            return items.get(position);
        }

        public ArrayList<BuzzItem2> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            final ArticleCardBindingBase binding;
            if (convertView == null) {
                // Rows are inflated once and their binding kept in the view tag, so recycled views
                // reuse it.
                convertView = inflater.inflate(R.layout.buzz_url_adapter, null);
                binding = ArticleCardBindingBase.bind(convertView);
                convertView.setTag(binding);
            } else {
                binding = (ArticleCardBindingBase)convertView.getTag();
            }
            // 1-based position used only for the share click's logging; row 0 logs as 1.
            final int actualPosition = position + 1 + 0;
            BuzzItem2 buzzItem = getItem(position);
            bindItemView(binding, buzzItem, position);
            binding.thumbnail.setOnClickListener(new ShareClickListener(buzzItem, actualPosition));

            if (firstLoad) {
                Animation anim = AnimationUtils.loadAnimation(activity, R.anim.slide_up);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        firstLoad = false;
                    }
                });
                // Staggers the cascade 50 ms per row: row 3 starts 150 ms after row 0.
                anim.setStartOffset(position * 50);
                binding.card.startAnimation(anim);
            }

            // Only the first row gets a 4 dp top inset on its action area; other rows are set back
            // to zero because views are recycled.
            if (position == 0) {
                int padding = AppUtils.dpToPx(context, 4);
                binding.actionLayout.setPadding(0, padding, 0, 0);
            } else {
                binding.actionLayout.setPadding(0, 0, 0, 0);
            }
            return convertView;
        }

    };

    /**
     * Opens an item's link through the host's TopicSelectionListener after logging the click under
     * the given section and position, with a fixed tracking query added to the URL.
     */
    class UrlClickListener implements View.OnClickListener {
        private final String baseUrl;
        private final TopicSelectionListener listener;
        private final String section;
        private final int position;

        public UrlClickListener(String url, TopicSelectionListener listener, String section, int position) {
            this.baseUrl = url;
            this.listener = listener;
            this.section = section;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            tracker.logClickWithPosition("poplist", section, position);
            String url = baseUrl;
            url += "?fr=rts_bz_and_bzurl&rkf=1";
            listener.onTitleSelected(url);
        }
    }

    class MediaClickListener implements View.OnClickListener {
        private final BuzzItem2 item;
        private final int position;
        private final int mediaIndex;

        public MediaClickListener(BuzzItem2 item, int position, int mediaIndex) {
            this.item = item;
            this.position = position;
            this.mediaIndex = mediaIndex;
        }

        /**
         * Log label for the tapped slot: slot 0 is image1 or video depending on its type, slots 1
         * to 3 map to image2 to image4, and any higher index gives an empty string.
         */
        private String resolveMediaType() {
            if (mediaIndex == 0)
                return "photo".equals(item.getMediaList().get(mediaIndex).type) ? "image1" : "video";
            if (mediaIndex == 1)
                return "image2";
            if (mediaIndex == 2)
                return "image3";
            if (mediaIndex == 3)
                return "image4";
            return "";
        }

        @Override
        public void onClick(View v) {
            // Videos open their movieUrl in the link browser; anything else opens the photo viewer
            // over every media entry's imageUrl, video entries included, starting at the tapped
            // index.
            BuzzUrlMediaData media = item.getMediaList().get(mediaIndex);
            if ("video".equals(media.type)) {
                startActivity(YBuzzDetectionUrlLinkBrowserActivity.createIntent(getContext(), media.movieUrl));
            } else {
                final String[] photoList = new String[item.getMediaList().size()];
                for (int i = 0; i < photoList.length; i++) {
                    photoList[i] = item.getMediaList().get(i).imageUrl;
                }
                Intent intent = new Intent(activity, YBuzzDetectionPhotoViewerActivity.class);
                intent.putExtra("EXTRA_PHOTO_URLS", photoList);
                intent.putExtra("EXTRA_CURRENT_POSITON", mediaIndex);
                intent.putExtra("EXTRA_FROM_ACTIVITY", YBuzzDetectionPhotoViewerActivity.LaunchSource.BUZZ_URL);
                activity.startActivity(intent);
            }
            tracker.logClickWithPosition("poplist", resolveMediaType(), position);
            UserActionLoggerUtil.Companion.send(UserActionLoggerUtil.ScreenName.POPTW);
            tracker.logView(null, getLogParams());
        }
    }

    /**
     * Starts a share of one item: fills the fragment's shareTitle and shareUrl fields, adds a
     * preview card, shows a cancelable progress dialog and asks shareHelper to shorten the URL.
     */
    private class ShareClickListener implements View.OnClickListener {

        private final int position;
        private final BuzzItem2 item;

        private ShareClickListener(BuzzItem2 item, int position) {
            this.position = position;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            String title = AppUtils.htmlToText(item.getDescription());
            // The {TITLE} placeholder in the resource string is filled with the description as
            // plain text.
            shareTitle = getString(R.string.shareDialog_title);
            shareTitle = shareTitle.replace("{TITLE}", title);
            shareUrl = item.getUrl() + "?fr=rts_bz_and_share_oth&rkf=1";

            addShareView(item);

            showProgress();

            // Cancelling the dialog calls shareHelper.cancel(); onResult dismisses the dialog and
            // clears the preview views.
            shareHelper.shortenUrl(shareUrl, shareTitle);
            tracker.logClickWithPosition("poplist", "share", position);
        }
    }

    /**
     * Handed to ShareHelper when the fragment's activity is created.
     */
    com.google.gson.Gson shareSource;

    private SwipeListBindingBase binding;

    private ResponseReceiver apiClient = null;
    private RelativeLayout emptyLayout;
    private LinearLayout errorLayout;
    private LinearLayout loadingLayout;

    private PopListAdapter adapter = null;
    AnalyticsTracker tracker;
    private final SimpleDateFormat hourFormat = new SimpleDateFormat("yyyyMMddHH", Locale.JAPAN);

    /**
     * Hour keys in yyyyMMddHH form: currentKey is the latest key from a load or response, baseKey
     * the first key seen since the last reset, and lastKey is copied back into currentKey when a
     * request fails.
     */
    private String currentKey = "";
    private String baseKey = "";
    private String lastKey = "";

    /**
     * Start offset sent with the network request; each refresh and each failed response sets it
     * back to 0.
     */
    private int offset = 0;

    private ShareHelper shareHelper;
    private String shareTitle = "";
    private String shareUrl = "";

    private TopicSelectionListener listener;
    /**
     * Makes updateBannerVisibility show the progress view's button; set by retry clicks and by
     * restart when the error view was visible, and cleared by the ERROR and CONTENT states.
     */
    private boolean isErrorShown = false;

    private BuzzCacheStore dataStore;
    /**
     * Completion flags keyed by request id; only REQUEST_ID_POPULAR is registered, in
     * onActivityCreated.
     */
    private FlagMap requestQueue;
    private ListState pendingState;

    private PreferenceManager preferences;

    protected ProgressDialog progressDialog = null;
    protected CachedImageLoader imageListener = null;

    /**
     * Replaces the adapter's rows with items and jumps to the top only when the list was empty
     * beforehand, so reloading over existing rows does not move the selection.
     */
    private void appendItems(LinkedList<BuzzItem2> items) {
        int count = adapter.getCount();
        adapter.setItems(items);
        if (count == 0) {
            binding.listView.setSelection(0);
        }
    }

    /**
     * True when no key is set yet or the current key equals baseKey.
     */
    private boolean isAtTop() {
        return !(!TextUtils.isEmpty(currentKey) && !currentKey.equals(baseKey));
    }

    /**
     * At the top, this request's flag is marked done and the pending state flushes only once
     * requestQueue.allTrue() holds; elsewhere it flushes at once and clears every flag. Ids
     * without a registered flag do nothing, and for registered ones pendingState must already be
     * filled.
     */
    private void handleRequest(String requestId) {
        if (isAtTop() && requestQueue.hasFlag(requestId)) {
            requestQueue.setFlag(requestId, true);
            if (requestQueue.allTrue()) {
                flushPending();
            }
        } else if (requestQueue.hasFlag(requestId)) {
            flushPending();
            requestQueue.resetAll();
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // Hours 01 to 04 are rounded down to 00.
    private String currentTimeKey() {
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        // Formatting uses the device's default time zone; Locale.JAPAN sets only the locale.
        String key = hourFormat.format(date);
        String hour = key.substring(key.length() - 2);
        // For example, a key ending in 03 returns the same prefix ending in 00, while keys ending
        // in 05 or 00 pass through unchanged.
        if (hour.equals("04") || hour.equals("03") || hour.equals("02") || hour.equals("01")) {
            return key.substring(0, key.length() - 2) + "00";
        }
        return key;
    }

    /**
     * headerLayout's GridLayout children are counted in order, and only the grid whose index
     * equals the media count minus one is shown: two media show the second grid, and no media
     * shows none. Every grid's images are cleared first because row views are recycled.
     */
    private void bindMediaThumbnails(BuzzItem2 item, LinearLayout headerLayout, int position) {
        final int mediaCount = item.getMediaList().size();
        int layoutIndex = 0;
        for (int i = 0; i < headerLayout.getChildCount(); i++) {
            final View child = headerLayout.getChildAt(i);
            if (!(child instanceof GridLayout)) {
                continue;
            }
            GridLayout grid = (GridLayout)child;
            child.setVisibility(layoutIndex == mediaCount - 1 ? View.VISIBLE : View.GONE);
            for (int j = 0; j < grid.getChildCount(); j++) {
                View cview = grid.getChildAt(j);
                final YProgressImageLayout v = (YProgressImageLayout)cview;
                v.setImageBitmap(null);
            }
            // Child j of the shown grid binds media j, so that grid must not have more children
            // than the item has media.
            if (grid.getVisibility() == View.VISIBLE) {
                for (int j = 0; j < grid.getChildCount(); j++) {
                    View cview = grid.getChildAt(j);
                    final YProgressImageLayout v = (YProgressImageLayout)cview;
                    BuzzUrlMediaData media = item.getMediaList().get(j);
                    boolean hasVideo = "video".equals(media.type);
                    v.setShowVideoMark(hasVideo);
                    // Video tiles open the item's link like a card tap, while photo tiles open the
                    // photo viewer at their own index.
                    if (hasVideo) {
                        v.setOnClickListener(new UrlClickListener(item.getUrl(), listener, "text", position));
                    } else {
                        v.setOnClickListener(new MediaClickListener(item, position, j));
                    }
                    // A video without a thumbnail URL keeps the cleared image and loads nothing.
                    if (hasVideo && TextUtils.isEmpty(media.imageUrl)) {
                    } else {
                        v.setShowNotFoundImage(false);
                        v.setOnProgressImageListener(imageListener);
                        v.setDensity(displayDensity);
                        v.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
                        v.setAdjustViewBounds(false);
                        v.loadImage(media.imageUrl);
                    }
                }
            }
            layoutIndex++;
        }
    }

    /**
     * Each call makes a new dialog; cancelling it stops the pending URL shortening through
     * onProgressCancel.
     */
    private void showProgress() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable(true);
        progressDialog.setMessage(getString(R.string.popList_progress));
        progressDialog.setOnCancelListener(dialog -> onProgressCancel(dialog));
        progressDialog.show();
    }

    private void onProgressCancel(DialogInterface dialog) {
        if (shareHelper != null) {
            shareHelper.cancel();
        }
    }

    /**
     * Reads the cache store first. With nothing cached it starts the network request, passing
     * offset, 200 and isTablet, and leaves the result to onResponse; with a cached list it fills
     * pendingState and routes it through handleRequest right away.
     */
    private void loadData() {
        String key;
        if (currentKey.equals(""))
            key = currentTimeKey();
        else
            key = currentKey;
        LinkedList<BuzzItem2> items = dataStore.loadPopularBuzzes();
        if (items == null) {
            BuzzRequestLauncher.startPopularRequest(activity, offset, 200, isTablet, REQUEST_ID_POPULAR);
        } else {
            stopRefreshing();
            // A pending refresh clears the old rows before the cached ones are applied, so
            // totalCount below is then 0.
            if (refreshRequested) {
                resetAdapter();
                refreshRequested = false;
            }
            pendingState = new ListState();
            // An empty cached list counts as an error; showResult then picks the overlay or the
            // full error view from the current row count.
            if (items.size() == 0) {

                pendingState.totalCount = adapter.getCount();
                pendingState.resultCode = RESULT_ERROR;
                handleRequest(REQUEST_ID_POPULAR);
                return;
            }
            // The first successful load sets both keys to the current hour key, which makes
            // isAtTop true.
            if (currentKey.equals("")) {
                currentKey = key;
                baseKey = key;
            }
            pendingState.totalCount = adapter.getCount();
            bindActivity(activity);
            logList(adapter.getCount(), items);
            pendingState.items = items;
            pendingState.resultCode = RESULT_SUCCESS;
            handleRequest(REQUEST_ID_POPULAR);
        }
    }

    /**
     * With empty keys, the next loadData recomputes the hour key.
     */
    private void resetKeys() {
        currentKey = "";
        baseKey = "";
        lastKey = "";
    }

    /**
     * Always 1, so logList always logs and bindActivity looks up service id index 1.
     */
    private int getListMode() {
        return 1;
    }

    private void logReloadError() {
        tracker.logView(ScreenItemFactory.singleItemList("error", "reload"), getLogParams());
    }

    /**
     * Passes the items to the view log with startPosition, the row count before these items.
     */
    private void logList(int startPosition, List<BuzzItem2> items) {
        if (getListMode() == 1) {
            tracker.logView(ScreenItemFactory.popListItemsFromList(startPosition, items), getLogParams());
        }
    }

    /**
     * Fills one card: the reply count goes into sourceText, likes into dateText and retweets into
     * titleText as locale-formatted numbers, the plain-text description into timeText and the time
     * string into commentCountText. Then it binds the card tap and the media tiles; the share
     * preview passes position -1.
     */
    private void bindItemView(ArticleCardBindingBase ivh, BuzzItem2 buzzItem, int position) {
        NumberFormat format = NumberFormat.getNumberInstance();
        ivh.sourceText.setText(format.format(buzzItem.getReplyCount()));
        ivh.dateText.setText(format.format(buzzItem.getLikesCount()));
        ivh.titleText.setText(format.format(buzzItem.getRetweetsCount()));
        String space = AppUtils.htmlToText(buzzItem.getDescription());
        ivh.timeText.setText(space);
        ivh.commentCountText.setText(buzzItem.getTimeString());
        ivh.card.setOnClickListener(new UrlClickListener(buzzItem.getUrl(), listener, "text", position));
        bindMediaThumbnails(buzzItem, ivh.headerLayout, position);
    }

    private static final int VIEW_STATE_EMPTY = 0;
    private static final int VIEW_STATE_LOADING = 1;
    private static final int VIEW_STATE_ERROR = 2;

    /**
     * Controls the overlay layouts found in initViews: EMPTY hides all three, LOADING shows the
     * spinner over emptyLayout, and ERROR shows the error layout with its reload button over
     * emptyLayout.
     */
    private void showViewState(int state) {
        switch (state) {
            case VIEW_STATE_EMPTY:
                emptyLayout.setVisibility(View.GONE);
                errorLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.GONE);
                break;
            case VIEW_STATE_LOADING:
                errorLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
                break;
            case VIEW_STATE_ERROR:
                errorLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Adds a copy of the item's card to binding.container for sharing, with the footer hidden and
     * a bottom image below it. Its listeners carry position -1, and onResult removes these views.
     */
    private void addShareView(BuzzItem2 buzzItem) {
        // This local binding shadows the field, so the container is reached through this.binding.
        ArticleCardBindingBase binding = DataBindingUtil.inflate(inflater, R.layout.buzz_url_adapter, null, false);
        bindItemView(binding, buzzItem, -1);
        binding.footerLayout.setVisibility(View.GONE);
        this.binding.container.addView(binding.getRoot());
        ImageView iv = new ImageView(activity);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iv.setImageResource(R.drawable.buzz_share_bottom);
        iv.setLayoutParams(params);
        iv.setAdjustViewBounds(true);
        this.binding.container.addView(iv);
    }

    /**
     * Rows are applied before the result code is read; a RESULT_SUCCESS with no items only shows
     * the list, keeping the rows it had.
     */
    private void flushPending() {
        if (pendingState.items != null && pendingState.items.size() > 0) {
            appendItems(pendingState.items);
        }
        switch (pendingState.resultCode) {
            case RESULT_ERROR:
                showResult(pendingState.totalCount);
                break;
            case RESULT_SUCCESS:
                showContent();
        }
    }

    private void showContent() {
        setViewState(ViewState.CONTENT);
    }

    /**
     * With rows already shown, the list stays up and the error overlay with its reload button
     * appears; with none, the full error view replaces it. Both cases log a reload-error view.
     */
    private void showResult(int totalCount) {
        if (totalCount > 0) {
            setViewState(ViewState.CONTENT);
            showViewState(VIEW_STATE_ERROR);
        } else {
            setViewState(ViewState.ERROR);
        }
        logReloadError();
    }

    /**
     * Needs the fragment's view, so it runs from onActivityCreated after onCreateView; the padding
     * footer is added as not selectable.
     */
    protected void initViews() {
        @SuppressLint("InflateParams")
        View paddingView = inflater.inflate(R.layout.padding_view, null);
        binding.listView.addFooterView(paddingView, null, false);

        //empty_layout
        emptyLayout = (RelativeLayout)getView().findViewById(R.id.empty_layout);
        //error_layout
        errorLayout = (LinearLayout)getView().findViewById(R.id.error_layout);
        loadingLayout = (LinearLayout)getView().findViewById(R.id.indefinite_progress_layout);

        // Both this button and the error view's retryButton route to onClick.
        View button = errorLayout.findViewById(R.id.footer_reload_button);
        button.setOnClickListener(this);

        showViewState(VIEW_STATE_EMPTY);
    }

    /**
     * Marks refreshRequested so the next applied result clears the old rows first, then shows the
     * progress view and reloads; flag true also clears the keys so the hour key is recomputed.
     * Flags are reset before loadData so handleRequest waits anew.
     */
    protected void refresh(boolean flag) {
        refreshRequested = true;
        offset = 0;
        setViewState(ViewState.REFRESH);
        showViewState(VIEW_STATE_EMPTY);
        if (flag) {
            resetKeys();
        }
        requestQueue.resetAll();
        loadData();
    }

    @Override
    public void onResult(ApiError error) {
        // A null error only dismisses the dialog and removes the share preview views. Otherwise the text is "<code> <detail>", using
        // the message when the detail is empty, and the share preview views are removed.
        dismissProgress();
        if (error != null) {
            boolean hasDetailMessage = !TextUtils.isEmpty(error.getDetailMessage());
            String errorMessage = error.getCode() + " " + (hasDetailMessage ? error.getDetailMessage() : error.getMessage());
            AppUtils.shareText(activity, errorMessage);
        }
        binding.container.removeAllViews();
    }

    /**
     * Detaches the adapter while its rows are cleared, creates it if onDestroy dropped it, and
     * clears imageListener, which must already exist.
     */
    public void resetAdapter() {
        binding.listView.setAdapter(null);
        if (adapter != null) {
            adapter.clearItems();
        } else {
            adapter = new PopListAdapter(activity);
        }
        binding.listView.setAdapter(adapter);
        imageListener.clear();
    }

    /**
     * Besides storing the activity, it sets the page id when ServiceIds has one and logs a POPTW
     * action plus a view; the load paths call it each time items arrive.
     */
    public void bindActivity(Activity act) {
        activity = act;
        String serviceId = ServiceIds.getIdByIndex(getListMode());
        if (!TextUtils.isEmpty(serviceId)) {
            tracker.setPageId(serviceId);
        }
        UserActionLoggerUtil.Companion.send(UserActionLoggerUtil.ScreenName.POPTW);
        tracker.logView(null, getLogParams());
    }

    protected void updateBannerVisibility() {
        if (isErrorShown) {
            binding.progressView.button.setVisibility(View.VISIBLE);
        } else {
            binding.progressView.button.setVisibility(View.GONE);
        }
    }

    protected void setViewState(int viewState) {
        switch (viewState) {
            case ViewState.REFRESH:
                updateBannerVisibility();
                binding.progressView.container.setVisibility(View.VISIBLE);
                binding.listView.setVisibility(View.GONE);
                binding.errorView.container.setVisibility(View.GONE);
                break;
            case ViewState.ERROR:
                isErrorShown = false;
                updateBannerVisibility();
                binding.errorView.container.setVisibility(View.VISIBLE);
                binding.listView.setVisibility(View.GONE);
                binding.progressView.container.setVisibility(View.GONE);
                binding.errorView.message.setText(R.string.error_try_again);
                break;
            case ViewState.CONTENT:
                isErrorShown = false;
                binding.listView.setVisibility(View.VISIBLE);
                binding.progressView.container.setVisibility(View.GONE);
                binding.errorView.container.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected AnalyticsTracker getLogSender() {
        return tracker;
    }

    @Override
    protected HashMap<String, String> getLogParams() {
        return ScreenItemFactory.analyticsParamsWithType(activity, "list", "popnow");
    }

    /**
     * On 200 for this request, it clears old rows if a refresh is pending, takes a non-empty
     * response key as currentKey (and as baseKey if none is set), then reads the items back from
     * the cache store. Any other status for this request resets offset, rolls currentKey back to
     * lastKey and records an error.
     */
    @Override
    public void onResponse(int status, String url, String requestId, String key) {
        stopRefreshing();
        if (status == 200 && REQUEST_ID_POPULAR.equals(requestId)) {
            showViewState(VIEW_STATE_EMPTY);
            if (refreshRequested) {
                resetAdapter();
                refreshRequested = false;
                bindActivity(activity);
            }
            // adapter is null after onDestroy; that case is reported to Crashlytics and a new
            // adapter is made.
            if (adapter == null) {
                FirebaseCrashlytics.getInstance().recordException(new NullPointerException("mAdapter is Null"));
                resetAdapter();
            }
            int totalCount = adapter.getCount();
            pendingState = new ListState();
            pendingState.totalCount = totalCount;
            if (!key.equals("")) {
                currentKey = key;
                if (baseKey.equals("")) {
                    baseKey = currentKey;
                }
            }
            try {
                LinkedList<BuzzItem2> items = dataStore.loadPopularBuzzes();
                // No items still counts as success while earlier rows remain; the early return
                // keeps handleRequest from being called twice.
                if (items == null || items.size() == 0) {
                    if (adapter.getCount() > 0) {
                        pendingState.resultCode = RESULT_SUCCESS;
                    } else {
                        pendingState.resultCode = RESULT_ERROR;
                    }
                    handleRequest(requestId);
                    return;
                }
                pendingState.items = items;
                if (getListMode() == 1) {
                    bindActivity(activity);
                    logList(totalCount, items);
                }
                pendingState.resultCode = RESULT_SUCCESS;
            } catch (Exception e) {
                e.printStackTrace();
                pendingState.resultCode = RESULT_ERROR;
            }
        } else if (REQUEST_ID_POPULAR.equals(requestId)) {
            offset = 0;
            currentKey = lastKey;

            pendingState = new ListState();
            pendingState.totalCount = adapter.getCount();
            pendingState.resultCode = RESULT_ERROR;
            resetState();
        }
        handleRequest(requestId);
    }

    @Override
    public void restart() {
        super.restart();
        // Keeps the banner button if the error view was up when the fragment restarts, then
        // refreshes with the keys cleared.
        isErrorShown = binding.errorView.container.getVisibility() == View.VISIBLE;
        refresh(true);
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        // Order matters here: imageListener must exist before any row binds thumbnails, and the
        // flag must be registered and the keys cleared before loadData, which may flush from the
        // cache straight away.
        super.onActivityCreated(savedInstanceState);
        binding.errorView.retryButton.setOnClickListener(this);
        adapter = new PopListAdapter(activity);

        initViews();
        binding.listView.setAdapter(adapter);
        binding.listView.setNestedScrollingEnabled(true);
        imageListener = new CachedImageLoader(activity, 3);

        if (apiClient == null)
            apiClient = new ResponseReceiver(activity, this);

        resetKeys();
        dataStore = new BuzzCacheStore(activity, 3);
        requestQueue = new FlagMap();
        requestQueue.setFlag(REQUEST_ID_POPULAR, false);

        shareHelper = new ShareHelper(activity, shareSource, this);

        setViewState(ViewState.REFRESH);
        loadData();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity that implements TopicSelectionListener; otherwise attaching
        // throws ClassCastException.
        if (!(context instanceof TopicSelectionListener))
            throw new ClassCastException("error YBuzzDetectionFragmentListener not implemented");
        if (!(context instanceof Activity))
            throw new ClassCastException("error Activity not extended");
        listener = (TopicSelectionListener)context;
    }

    @Override
    public void onClick(View view) {
        // A reload from either error button keeps the current keys and only sets the banner flag
        // before refreshing.
        if (R.id.retryButton == view.getId() || R.id.footer_reload_button == view.getId()) {
            isErrorShown = true;
            refresh(false);
            sendEvent("error", "reload");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new PreferenceManager(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        offset = 0;
        binding = DataBindingUtil.inflate(inflater, R.layout.buzz_url_fragment, null, false);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Unregisters the response receiver, detaches and clears the adapter, quits shareHelper,
        // resets the overlays, dismisses any dialog and drops the activity; adapter is null
        // afterwards.
        if (apiClient != null) {
            apiClient.unregister(activity);
        }
        if (listener != null) {
            listener = null;
        }
        if (binding != null) {
            binding.listView.setAdapter(null);
        }

        if (adapter != null) {
            adapter.clearItems();
            adapter = null;
        }
        if (shareHelper != null) {
            shareHelper.quit();
        }
        if (emptyLayout != null) {
            showViewState(VIEW_STATE_EMPTY);
        }
        dismissProgress();
        if (activity != null) {
            activity = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records this tab as the last one viewed, logs the rows already shown from position 0,
        // and loads only when the list is empty.
        preferences.setInt("last_view_tab", 1);
        bindActivity(activity);
        logList(0, adapter.getItems());
        if (adapter.getCount() == 0) {
            refresh(false);
        }
    }

    @Override
    public void scrollToTop() {
        // binding is null before onCreateView.
        if (binding == null) {
            return;
        }
        binding.listView.setSelection(0);
    }

    @Override
    public void reloadContent() {
        // Skipped while no activity is held, as after onDestroy.
        if (activity != null)
            refresh(true);
    }

    /** A pull on the list (BaseRefreshFragment.onRefresh) loads it anew. */
    @Override
    public void reload() {
        super.reload();
        reloadContent();
    }
}
