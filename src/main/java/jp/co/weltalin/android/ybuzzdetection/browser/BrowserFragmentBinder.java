/*
 * Single-method contract for handing a YBuzzDetectionBrowserFragment instance to an implementer.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

public interface BrowserFragmentBinder {
    void bindBrowser(YBuzzDetectionBrowserFragment browserFragment);
}
