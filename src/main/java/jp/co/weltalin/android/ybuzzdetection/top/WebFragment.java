/*
 * Shows a fixed web page in a WebView as one top tab, opening every link the page navigates to
 * through createBrowserIntent instead of in place. onCreateView inflates the binding, installs the
 * WebViewClient, configures the view and starts loading; onActivityCreated then wires the retry
 * button, which calls reload(). Main-frame load or HTTP errors swap the WebView for the retry
 * panel, and reload() swaps it back after checking the network. The base class reads analytics
 * through getLogParams and getLogSender, the latter returning the tracker that
 * WebFragmentFieldInjector assigns.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import java.util.HashMap;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.binding.WebContentBinding;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;

public class WebFragment extends HiltFragmentBaseC {
    /**
     * Evaluated when the fragment is constructed, so it uses topUrl as it stands then.
     */
    private final String startUrl = topUrl + "/00016";
    private WebView webView;
    /**
     * Null until WebFragmentFieldInjector assigns it.
     */
    AnalyticsTracker presenter;
    private PreferenceManager preferenceManager;
    private WebContentBinding binding;

    @Override
    protected HashMap<String, String> getLogParams() {
        return ScreenItemFactory.analyticsParams(activity, "list", "entame", true);
    }

    @Override
    protected AnalyticsTracker getLogSender() {
        return presenter;
    }

    private void onRefreshClicked(View view) {
        // Only the retry button reloads; other views passed here are ignored.
        if (R.id.retryButton == view.getId()) {
            reload();
        }
    }

    @Override
    public void reload() {
        super.reload();

        // Offline, the error is shown and the WebView is left as it was.
        if (!AppUtils.isNetworkAvailable(activity)) {
            showRefreshError();
            return;
        }

        attachActivity(activity);
        webView.setVisibility(View.VISIBLE);
        binding.topProgress.container.setVisibility(View.GONE);
        webView.stopLoading();
        // Loading a blank page first clears what was shown; the cache is then cleared, disk files
        // included, so the start URL is fetched again.
        webView.loadUrl("about:blank");
        webView.clearCache(true);
        webView.loadUrl(startUrl);
        // Runs right after loadUrl, which returns before the page loads; onPageFinished calls
        // stopRefreshing again when it ends.
        stopRefreshing();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // binding is set in onCreateView, which runs before this callback.
        binding.topProgress.retryButton.setOnClickListener(this::onRefreshClicked);
        binding.topProgress.message.setText(R.string.web_tab_error);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = new PreferenceManager(activity);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent; the fragment framework attaches the returned root.
        binding = DataBindingUtil.inflate(inflater, R.layout.theme_genre_fragment, null, false);
        webView = binding.webView;
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops the WebView loading the link itself; this path is not taken
                // for loadUrl calls made by this class.
                startActivity(createBrowserIntent(request));
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                stopRefreshing();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only main-frame failures show the error panel; failed subresources such as
                // images are ignored.
                if (request.isForMainFrame()) {
                    showErrorState();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                if (request.isForMainFrame()) {
                    showErrorState();
                }
            }
        });

        configureWebView(webView);
        webView.loadUrl(startUrl);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stores 3 under last_view_tab on every resume.
        preferenceManager.setInt("last_view_tab", 3);
        attachActivity(activity);
    }

    /**
     * Shows the topProgress panel, which holds the retry button and error message set in
     * onActivityCreated, and hides both the WebView and topError.
     */
    private void showErrorState() {
        webView.setVisibility(View.GONE);
        binding.topError.container.setVisibility(View.GONE);
        binding.topProgress.container.setVisibility(View.VISIBLE);
    }
}
