/*
 * Callback through which a component receives the browser activity it is attached to.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

public interface BrowserActivityAware {
    void onAttachActivity(YBuzzDetectionBrowserActivity activity);
}
