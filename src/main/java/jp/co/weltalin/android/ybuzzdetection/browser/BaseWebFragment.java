/*
 * Hosts a WebView inside a fragment, remembers the URL it shows, applies one fixed set of settings
 * to the view, and offers empty page-event hooks for subclasses to override. loadUrl4 records a
 * URL in currentUrl and reloadCurrentUrl loads that recorded value, so a reload repeats the last
 * accepted address. webView is never given a view here, so it must be assigned before
 * configureWebView or a load runs. configureWebView also reads browserComponent, which
 * BaseWebFragmentHelper sets. onDestroy tears the WebView down and nulls it, after which
 * scrollToTop does nothing.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.BrowserFragmentBindingBase;

public abstract class BaseWebFragment extends GeneratedFragmentBase {
    protected WebView webView = null;
    /**
     * Last non-empty URL given to loadUrl4; reloadCurrentUrl loads this value.
     */
    protected String currentUrl = null;
    protected String pendingUrl = null;

    /**
     * Package-private so BaseWebFragmentHelper can assign it; configureWebView appends its user
     * agent text.
     */
    BrowserFragmentBindingBase browserComponent;

    protected void reloadCurrentUrl() {
        String msg = "Current URL " + currentUrl;
        // Loads nothing when no URL is recorded or the fragment is not added, so an early or late
        // call is a no-op.
        if (!TextUtils.isEmpty(currentUrl) && isAdded()) {
            webView.loadUrl(currentUrl);
        }
    }

    protected void loadUrl4(String url) {
        // A null or empty url leaves currentUrl as it was, so the previous page stays the reload
        // target.
        if (!TextUtils.isEmpty(url)) {
            currentUrl = url;
            reloadCurrentUrl();
        }
    }

    /**
     * Static, so every instance applies the same font sizes in configureWebView.
     */
    private static int minFontSize = 8;
    private static int minLogicalFontSize = 8;
    private static int defaultFontSize = 16;
    private static int defaultFixedFontSize = 13;

    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    protected void configureWebView() {
        Context context = webView.getContext();

        WebSettings webSettings = webView.getSettings();
        // Appends a space and the component's text to the current agent instead of replacing it,
        // so each call adds one more copy.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " " + browserComponent.getUserAgent());
        // Lets secure pages load some insecure subresources, as a typical browser does.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookies are accepted for this WebView only, through the shared
        // CookieManager.
        cookieManager.setAcceptThirdPartyCookies(webView, true);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setUseWideViewPort(true);

        webSettings.setLoadsImagesAutomatically(true);
        //JAVASCRIPT設定を上書きする
        webSettings.setJavaScriptEnabled(true);
        //javascriptによるwindow.openをブロックする
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setDefaultTextEncodingName(null);

        // 画面サイズ関連
        webSettings.setMinimumFontSize (minFontSize);
        webSettings.setMinimumLogicalFontSize (minLogicalFontSize);
        webSettings.setDefaultFontSize(defaultFontSize);
        webSettings.setDefaultFixedFontSize(defaultFixedFontSize);
        // Text zoom stays at 100 percent, so the font sizes above apply unscaled.
        webSettings.setTextZoom(100);

        webSettings.setSaveFormData(true);
        webSettings.setLoadWithOverviewMode(true); // 全体を見渡す（引いて見るように）
        webSettings.setNeedInitialFocus(false);
        webSettings.setSupportMultipleWindows(false);

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // HTML5
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        // Geolocation data goes to the app-private "databases" directory, which getDir creates if
        // it is absent.
        webSettings.setGeolocationDatabasePath(context.getDir("databases", Context.MODE_PRIVATE).getPath());

        // 拡大・縮小
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // Pinch zoom works through the built-in controls while the on-screen zoom buttons stay
        // hidden.
        webSettings.setDisplayZoomControls(false);
        // A scale of 0 leaves the starting zoom to the WebView, which together with overview mode
        // and a wide viewport fits the page width.
        webView.setInitialScale(0);

        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    // open new window
    protected void onCreateWindow(WebView view, Message resultMsg, Message dontResend) {
    }

    /**
     * Each of these hooks does nothing here; a subclass overrides only the ones it needs.
     */
    protected void onLoadResource2(WebView view, String url) {
    }

    protected void onPageStarted2(WebView view, String url, Bitmap favicon) {
    }

    protected void onPageFinished2(WebView view, String url) {
    }

    protected void onReceivedError2(WebView view, WebResourceRequest request, WebResourceError error) {
    }

    protected void onReceivedHttpAuthRequest2(WebView view, HttpAuthHandler handler, String host, String realm) {
    }

    protected void onScaleChanged2(WebView view, float oldScale, float newScale) {
    }

    /**
     * The WebView's own default: the form data is not sent again.
     */
    protected void onFormResubmission2(WebView view, Message dontResend, Message resend) {
        // The WebView waits until one of the two messages is sent; sending dontResend cancels the
        // reload.
        dontResend.sendToTarget();
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            // The WebView is removed from its parent first, so the view tree no longer holds it
            // while it is destroyed.
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.stopLoading();
            // Both clients are cleared before destroy, so no callback reaches this fragment during
            // teardown.
            webView.setWebViewClient(null);
            webView.setWebChromeClient(null);
            webView.removeAllViews();
            webView.destroy();
            // Nulled so that scrollToTop and this method skip the destroyed view.
            webView = null;
        }

        super.onDestroy();
    }

    @Override
    public void scrollToTop() {
        if (webView != null) {
            // Animates the scrollY property from its current value to 0 over 300 ms, giving a
            // smooth scroll to the top.
            ObjectAnimator animator = ObjectAnimator.ofInt(webView, "scrollY", webView.getScrollY(), 0);
            animator.setDuration(300L);
            animator.start();
        }
    }
}
