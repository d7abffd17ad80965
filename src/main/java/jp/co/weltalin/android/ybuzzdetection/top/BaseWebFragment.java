/*
 * Shared base for tab fragments that host a WebView. It applies one fixed set of WebView settings,
 * builds intents that open a tapped URL in ThemeBrowserActivity, and logs a topic-tab view when an
 * activity is attached. settingsProvider supplies an extra user-agent token and is set from
 * outside through SettingsBinder, so it must be in place before configureWebView runs. topUrl is a
 * protected default URL left to subclasses.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.browser.ThemeBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.BrowserFragmentBindingBase;

public abstract class BaseWebFragment extends InjectableComponentTabFragment {
    protected String topUrl = "https://search.weltalin.co.jp/realtime/category";
    BrowserFragmentBindingBase settingsProvider;

    /**
     * Only the request's URL is carried over, as the EXTRA_YBROWSER_URL string extra; the intent
     * is returned unstarted for the caller to launch.
     */
    protected Intent createBrowserIntent(WebResourceRequest request) {
        String url = request.getUrl().toString();
        Intent intent = new Intent(getContext(), ThemeBrowserActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("EXTRA_YBROWSER_URL", url);
        return intent;
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void configureWebView(WebView webView) {
        webView.getContext();
        WebSettings settings = webView.getSettings();
        // Appends the provider's token after the WebView's default agent, separated by one space;
        // settingsProvider must already be set at this point.
        settings.setUserAgentString(settings.getUserAgentString() + " " + settingsProvider.getUserAgent());
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setUseWideViewPort(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setDefaultTextEncodingName(null);
        settings.setTextZoom(100);
        settings.setSaveFormData(true);
        settings.setLoadWithOverviewMode(true);
        settings.setNeedInitialFocus(false);
        settings.setSupportMultipleWindows(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setDisplayZoomControls(false);
        // An initial scale of 0 leaves the starting zoom to the WebView's own default.
        webView.setInitialScale(0);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    /**
     * Both are no-ops here; subclasses override them when they need scrolling or reloading.
     */
    @Override
    public void scrollToTop() {
    }

    @Override
    public void reloadContent() {
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
        getLogSender().logView(ScreenItemFactory.topicTabItems(), getLogParams());
    }
}
