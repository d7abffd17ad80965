/*
 * Adds a favorite-query feature to the browser fragment. When a page finishes loading, its URL
 * decides whether the favorite button is enabled and whether an explanation popup is shown for its
 * query. A favorite URL taps the button by itself once. The button opens a confirm dialog, and the
 * OK path stores the query in FavoritePushStore, shows an "added" banner that a Timer hides after
 * 2.5 seconds, and enqueues two workers. onActivityCreated must run before any page callback,
 * since it creates favoriteStore and wires the click listeners.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.search.FavoritePushStore;
import jp.co.weltalin.android.ybuzzdetection.search.UrlUtils;
import jp.co.weltalin.android.ybuzzdetection.workmanager.FavoriteBurstWorker;
import jp.co.weltalin.android.ybuzzdetection.workmanager.FavoriteNewWorker;

public class FavoriteBrowserFragment extends YBuzzDetectionBrowserFragment implements View.OnClickListener {
    private boolean favoriteExplain;
    private FavoritePushStore favoriteStore;
    /**
     * Set on the first automatic tap, so the dialog opens by itself at most once per fragment
     * instance.
     */
    private boolean favoriteAutoTriggered = false;

    /**
     * Non-null only while the explain popup is shown for this query; a later page finish with the
     * same query then skips all updates.
     */
    private String favoriteQuery;
    /**
     * Created in onCreate and cancelled in onDestroy; it runs HideMessageTask.
     */
    private Timer hideTimer;

    private AlertDialog favoriteDialog;

    /**
     * Synchronized lazy build: one dialog is reused across calls and only its message changes. A
     * dialog that is already showing is dismissed, so the caller's show() brings it back with the
     * new text.
     */
    private synchronized AlertDialog buildFavoriteDialog(String query) {
        if (favoriteDialog == null) {
            FavoriteDialogBuilder builder = new FavoriteDialogBuilder(activity);
            favoriteDialog = builder.create();
        }
        String message = query;
        // A query longer than 24 characters is cut, so a 30-character query shows its first 24 and
        // an ellipsis.
        if (24 < query.length()) {
            message = query.substring(0, 24) + "…";
        }
        message = getString(R.string.ybuzzdetection_fav_confirm, message);
        favoriteDialog.setMessage(message);

        if (favoriteDialog.isShowing()) {
            favoriteDialog.dismiss();
        }
        return favoriteDialog;
    }

    private void disableFavoriteButton() {
        binding.favoriteButton.setEnabled(false);
        // The button state and the icon tint change together, so the icon reflects whether a tap
        // does anything.
        binding.favoriteIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.yBuzzIconDisabled, null));
    }

    private void enableFavoriteButton() {
        binding.favoriteButton.setEnabled(true);
        binding.favoriteIcon.setColorFilter(ResourcesCompat.getColor(getResources(), R.color.yBuzzIconIdle, null));
    }

    /**
     * A URL qualifies only if it is a realtime-search URL and not a theme URL. It must also carry
     * a non-null page query for which favoriteStore.isDuplicateQuery is false.
     */
    private boolean canFavorite(String url) {
        if (!UrlUtils.isRealtimeSearchUrl(url)) {
            return false;
        }
        if (UrlUtils.isThemeUrl(url)) {
            return false;
        }
        String query = UrlUtils.getPageParam(url);
        if (query != null && !favoriteStore.isDuplicateQuery(query)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Logs the dialog view with its two items, ok and cancel, matching the events that the dialog
     * buttons send.
     */
    private void logFavoriteDialog() {
        List<String> list = new ArrayList<>();
        list.add("ok");
        list.add("cancel");
        logSender.logView(ScreenItemFactory.itemListFromStrings("dialog", list), getLogParams());
    }

    private void setFavoriteTitle(String title) {
        String displayText = "「" + title + "」";
        // A title over 14 characters is cut, so a 20-character query shows its first 14 and an
        // ellipsis inside the corner brackets.
        if (14 < title.length()) {
            displayText = "「" + title.substring(0, 14) + "…」";
        }
        binding.popupRecommendBinding.textView.setText(displayText);
    }

    /**
     * inFavoritePage is canFavorite's result for the finished URL. A currentUrl with no query
     * hides the popup and clears favoriteQuery. Otherwise the popup shows only when the page
     * qualifies, the arguments asked for the explanation, and the store allows it.
     */
    private void updateFavoriteState(boolean inFavoritePage) {
        String query = UrlUtils.getPageParam(currentUrl);
        if (TextUtils.isEmpty(query)) {
            favoriteQuery = null;
            binding.popupRecommendBinding.getRoot().setVisibility(View.GONE);
            return;
        }
        // When the query is unchanged and the popup is still shown, nothing is redone, including
        // the title and the automatic tap.
        if (TextUtils.isEmpty(favoriteQuery) || !favoriteQuery.equals(query)) {
            setFavoriteTitle(query);

            if (inFavoritePage
                    && favoriteExplain
                    && favoriteStore.shouldShowExplain()) {
                favoriteQuery = query;
                binding.popupRecommendBinding.getRoot().setVisibility(View.VISIBLE);
                Animation fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
                binding.popupRecommendBinding.getRoot().startAnimation(fadeInAnimation);
            } else {
                favoriteQuery = null;
                binding.popupRecommendBinding.getRoot().setVisibility(View.GONE);
            }

            // performClick runs onClick as a user tap would and opens the dialog; the flag keeps
            // later page finishes from repeating it.
            if (!favoriteAutoTriggered && UrlUtils.isFavoriteUrl(currentUrl)) {
                favoriteAutoTriggered = true;
                binding.favoriteButton.performClick();
            }
        }
    }

    @Override
    protected void onPageFinished2(WebView view, String url) {
        // The button was disabled in onPageStarted2 and is enabled again only for a URL that
        // canFavorite accepts.
        boolean favoriteUrl = canFavorite(url);
        if (favoriteUrl){
            enableFavoriteButton();
        } else {
            disableFavoriteButton();
        }
        updateFavoriteState(favoriteUrl);
    }

    @Override
    protected void onPageStarted2(WebView view, String url, Bitmap favicon) {
        // Read again from the arguments on each page start. A missing key gives false, but
        // getArguments itself must return a bundle.
        favoriteExplain = getArguments().getBoolean("EXTRA_FAVORITE_EXPLAIN");
        disableFavoriteButton();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        binding.favoriteButton.setOnClickListener(this);
        // Stays disabled until a finished page shows that its URL can be favorited.
        disableFavoriteButton();
        // The popup root uses this same onClick, which branches on the view id.
        binding.popupRecommendBinding.getRoot().setOnClickListener(this);
        favoriteStore = new FavoritePushStore(activity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.favorite_explain_negative_imgbtn:
                binding.popupRecommendBinding.getRoot().setVisibility(View.GONE);
                break;
            case R.id.navi_favorite_imgbtn:
                sendEvent("srfunc", "fav");
                String query = UrlUtils.getPageParam(currentUrl);
                // A non-empty validateQuery result opens createConfirmDialog instead of the add
                // dialog. When the query is empty and there is no such result, no dialog opens.
                String dupQuery = favoriteStore.validateQuery(query);
                if (!TextUtils.isEmpty(dupQuery)) {
                    createConfirmDialog(dupQuery).show();
                } else if (!TextUtils.isEmpty(query)) {
                    buildFavoriteDialog(query).show();
                    logFavoriteDialog();
                }
                // The explain popup is hidden on every tap of the button, whichever dialog opens.
                binding.popupRecommendBinding.getRoot().setVisibility(View.GONE);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    protected boolean isNavigationHidden() {
        return true;
    }

    @Override
    protected boolean isDownloadEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Timer(false) runs its tasks on a non-daemon thread; the cancel call in onDestroy ends
        // that thread.
        hideTimer = new Timer(false);
    }

    @Override
    public void onDestroy() {
        if (hideTimer != null) {
            // Cancelling drops any pending hide task, so the banner is not touched after
            // destruction.
            hideTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Closes the favorite dialog when the fragment pauses, so it is not left open over a
        // paused screen.
        dismissDialog(favoriteDialog);
        super.onPause();
    }

    /**
     * Runs on the timer thread, so it posts the view change through a Handler made on the thread
     * that created the task, the one that handled the OK tap.
     */
    private class HideMessageTask extends TimerTask {
        private Handler handler;

        HideMessageTask() {
            handler = new Handler();
        }

        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    // Skips the hide when the fragment has no activity or the activity is
                    // finishing.
                    if (getActivity() != null && !activity.isFinishing()) {
                        binding.popupAddedBinding.root.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private class FavoriteDialogBuilder extends AlertDialog.Builder implements DialogInterface.OnClickListener {

        public FavoriteDialogBuilder(Context context) {
            super(context);
            setPositiveButton(getString(R.string.fav_set_confirm), this);
            setNegativeButton(getString(R.string.fav_cancel_confirm), this);
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE: {
                    // The query is read again from currentUrl when OK is tapped, rather than taken
                    // from the dialog text.
                    String query = UrlUtils.getPageParam(currentUrl);
                    // A non-empty result from addFavorite sends the flow to the confirm dialog; an
                    // empty result means the query was stored.
                    String dupQuery = favoriteStore.addFavorite(query);
                    if (!TextUtils.isEmpty(dupQuery)) {
                        createConfirmDialog(dupQuery).show();
                    } else {
                        String displayText = "「" + query + "」";
                        // The banner cuts the query at 17 characters, so a 20-character query
                        // shows 17 and an ellipsis.
                        if (17 < query.length()) {
                            displayText = "「" + query.substring(0, 17) + "…」";
                        }
                        binding.popupAddedBinding.textView.setText(displayText);
                        binding.popupAddedBinding.root.setVisibility(View.VISIBLE);
                        // The banner is hidden 2500 ms later by HideMessageTask.
                        hideTimer.schedule(new HideMessageTask(), 2500);
                        // Disabled after adding, so the same page cannot add the query again.
                        disableFavoriteButton();
                        // Both workers are enqueued after each successful add.
                        FavoriteBurstWorker.Companion.enqueue(getContext());
                        FavoriteNewWorker.Companion.enqueue(getContext());
                    }
                    // The ok event is sent on both paths, whether the query was stored or the
                    // confirm dialog opened.
                    sendEvent("dialog", "ok");
                    break;
                }
                case DialogInterface.BUTTON_NEGATIVE: {
                    sendEvent("dialog", "cancel");
                    break;
                }
            }
        }
    }
}
