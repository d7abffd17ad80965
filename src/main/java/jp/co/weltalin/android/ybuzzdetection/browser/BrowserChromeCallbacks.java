package jp.co.weltalin.android.ybuzzdetection.browser;

import android.webkit.WebChromeClient;

/**
 * Hooks a browser host receives for fullscreen custom views, title changes and page titles.
 */
public interface BrowserChromeCallbacks {
    void onHideCustomView();
    void onShowCustomView(WebChromeClient.CustomViewCallback cb);
    void onTitleChanged(String title);
    void onPageTitleReceived(String title);
}
