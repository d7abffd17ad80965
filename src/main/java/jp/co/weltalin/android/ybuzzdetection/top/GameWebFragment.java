/*
 * Shows a web page from topUrl plus a fixed path in a WebView and reloads it on demand.
 * onCreateView inflates the layout, installs the WebViewClient and starts the first load, and
 * onActivityCreated wires the retry button to reload(). A failed main-frame load hides the WebView
 * and shows the progress container with its retry button, and reload() reverses that once the
 * network is available. Every navigation the page starts is handed to another activity rather than
 * loaded here.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.DataBindingUtil;

import java.util.HashMap;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.binding.WebContentBinding;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;

public class GameWebFragment extends HiltFragmentBase {
    private WebContentBinding binding;

    AnalyticsTracker pageTracker;

    private PreferenceManager preferenceManager;

    /**
     * Built from topUrl once, when the field is initialised.
     */
    final private String url = topUrl + "/00020";

    /**
     * Cached from binding in onCreateView, so reload() and showError() need onCreateView to have
     * run first.
     */
    private WebView webView;

    @Override
    protected AnalyticsTracker getLogSender() {
        return pageTracker;
    }

    @Override
    protected HashMap<String, String> getLogParams() {
        String label = "list";
        String page = "animegame";
        // Passed as the last argument of ScreenItemFactory.analyticsParams, unlike the rail tab,
        // which passes false.
        boolean atFirst = true;
        return ScreenItemFactory.analyticsParams(activity, label, page, atFirst);
    }

    @Override
    public void reload() {
        super.reload();

        // When offline, returns before touching the WebView, so the error layout stays as it was.
        if (!AppUtils.isNetworkAvailable(activity)) {
            showRefreshError();
            return;
        }

        attachActivity(activity);
        // Undoes what showError() did: the WebView is shown again and the progress/retry container
        // is hidden.
        webView.setVisibility(View.VISIBLE);
        binding.topProgress.container.setVisibility(View.GONE);
        // Loading about:blank replaces whatever page or error page is showing before the cache is
        // cleared, so the fresh load of url starts from an empty view.
        webView.stopLoading();
        webView.loadUrl("about:blank");
        webView.clearCache(true);
        webView.loadUrl(url);
        // Called right after the load starts, without waiting for onPageFinished.
        stopRefreshing();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The retry button lives in the progress container that showError() reveals, so this
        // listener is the way back from a failed load.
        binding.topProgress.retryButton.setOnClickListener(v -> onRetryClick(v));
        binding.topProgress.message.setText(R.string.progressMsgValue);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferenceManager = new PreferenceManager(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent and attachToRoot false; the framework attaches the returned
        // root.
        binding = DataBindingUtil.inflate(inflater, R.layout.theme_genre_fragment, null, false);

        webView = binding.webView;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                stopRefreshing();
            }

            // Only main-frame failures switch to the error layout; a failing image or script
            // inside the page leaves the WebView visible.
            @Override
            public void onReceivedError(WebView view, final WebResourceRequest request, final WebResourceError errorResponse) {
                if (request.isForMainFrame()) {
                    showError();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, final WebResourceRequest request, final WebResourceResponse errorResponse) {
                if (request.isForMainFrame()) {
                    showError();
                }
            }

            // Every navigation the page asks for is passed to createBrowserIntent and started as
            // an activity; returning true keeps the WebView on its current page.
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final WebResourceRequest request) {
                Intent intent = createBrowserIntent(request);
                startActivity(intent);
                return true;
            }
        });
        configureWebView(webView);
        webView.loadUrl(url);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Stores 6 under "last_view_tab" each time this tab resumes; the rail tab stores 2 under
        // the same key.
        preferenceManager.setInt("last_view_tab", 6);

        attachActivity(activity);
    }

    /**
     * The failure layout is the progress container, whose message and retry button are set in
     * onActivityCreated, while the topError container is kept hidden.
     */
    private void showError() {
        webView.setVisibility(View.GONE);
        binding.topError.container.setVisibility(View.GONE);
        binding.topProgress.container.setVisibility(View.VISIBLE);
    }

    private void onRetryClick(View view) {
        // Reloads only when the clicked view carries the retryButton id.
        if (R.id.retryButton == view.getId()) {
            reload();
        }
    }
}
