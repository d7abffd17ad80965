/*
 * Assigns a fragment's package-private browserComponent from outside the class; configureWebView
 * reads that field, so this runs first.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.BrowserFragmentBindingBase;

public final class BaseWebFragmentHelper {
    public static void setBrowserComponent(BaseWebFragment fragment, BrowserFragmentBindingBase browserComponent) {
        fragment.browserComponent = browserComponent;
    }
}
