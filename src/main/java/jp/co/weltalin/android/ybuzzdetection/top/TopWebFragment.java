/*
 * Shows one tab's web page in a WebView and lets the user refresh it. onCreateView inflates the
 * layout, installs a WebViewClient and starts loading topUrl2. onActivityCreated then wires the
 * retry button, so it relies on the binding that onCreateView set. When the main frame fails to
 * load, the WebView is swapped for the panel that holds that button. Pressing it runs reload,
 * which checks the network before clearing the page and loading it again.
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

import androidx.databinding.DataBindingUtil;

import java.util.HashMap;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.binding.WebContentBinding;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.util.AppUtils;

public class TopWebFragment extends InjectableFragment {

    private WebContentBinding binding;
    private WebView webView;
    private PreferenceManager preferenceManager;
    /**
     * Package-visible so FragmentViewModelInjector can set it; it stays null until injection runs,
     * and getLogSender returns it as is.
     */
    AnalyticsTracker viewModel;
    /**
     * The inherited topUrl plus a fixed path suffix; both the first load and reload use it.
     */
    private final String topUrl2 = topUrl + "/00023";

    /**
     * リフレッシュボタン押下を監視
     */
    private void onViewClicked(View view) {
        // Only the retry button, wired in onActivityCreated, triggers a reload; clicks from other
        // views are ignored.
        if (R.id.retryButton == view.getId()) {
            reload();
        }
    }

    /**
     * Webviewのエラー画面を表示
     */
    private void showErrorState() {

        // Hides the page and shows the topProgress panel, which holds the retry button and the
        // network-error message.
        webView.setVisibility(View.GONE);
        binding.topError.container.setVisibility(View.GONE);
        binding.topProgress.container.setVisibility(View.VISIBLE);
    }

    /** {@inheritDoc} */
    @Override
    protected AnalyticsTracker getLogSender() {
        return viewModel;
    }

    /** {@inheritDoc} */
    @Override
    protected HashMap<String, String> getLogParams() {
        // Fixed labels for this screen, built against the host activity.
        return ScreenItemFactory.analyticsParams(activity, "list", "money", true);
    }

    /** {@inheritDoc} */
    @Override
    public void reload() {
        super.reload();

        // ネットワークに接続されていない場合
        if (!AppUtils.isNetworkAvailable(activity)) {
            // Returns before touching the WebView, so the previous page stays as it was.
            showRefreshError();
            return;
        }

        attachActivity(activity);
        webView.setVisibility(View.VISIBLE);
        binding.topProgress.container.setVisibility(View.GONE);

        webView.stopLoading();
        // Blanking the view and clearing the cache, disk files included, makes the next load fetch
        // topUrl2 fresh instead of showing the old page again.
        webView.loadUrl("about:blank");
        webView.clearCache(true);
        webView.loadUrl(topUrl2);

        // プログレスを非表示
        stopRefreshing();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Uses binding, so this must run after onCreateView.
        binding.topProgress.retryButton.setOnClickListener(this::onViewClicked);

        binding.topProgress.message.setText(R.string.network_error);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferenceManager = new PreferenceManager(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent and attachToRoot false; onCreateView returns the root itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.theme_genre_fragment, null, false);
        webView = binding.webView;

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Also runs after a failed load, which turns the refresh indicator off in that
                // case too.
                stopRefreshing();
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request,
                    WebResourceError error) {

                // Failures of images, scripts or inner frames are ignored, so one broken asset
                // does not hide the whole page.
                if (request.isForMainFrame()) {
                    // メインframeのみエラー表示
                    showErrorState();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request,
                    WebResourceResponse errorResponse) {

                if (request.isForMainFrame()) {
                    // メインframeのみエラー表示
                    showErrorState();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Pages the site navigates to open in another activity; returning true keeps this
                // WebView on topUrl2.
                startActivity(createBrowserIntent(request));
                return true;
            }
        });

        configureWebView(webView);

        // WebView表示開始URLを指定
        webView.loadUrl(topUrl2);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 設定に「最後に選択したタブ」を保存
        preferenceManager.setInt("last_view_tab", 5);

        // Runs on every resume, not only from reload.
        attachActivity(activity);
    }
}
