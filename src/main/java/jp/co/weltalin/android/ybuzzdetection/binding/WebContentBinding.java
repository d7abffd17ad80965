/*
 * Abstract binding for web content shown in a WebView inside a nested scroll view and
 * swipe-refresh layout, with two included bindings used for progress and error states. Subclasses
 * supply the mapped views and bindings in constructor order.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import jp.co.weltalin.android.ybuzzdetection.common.YNestedScrollView;

public abstract class WebContentBinding extends ViewDataBinding {
    public final TopErrorBindingBase topProgress;
    public final ButtonBarBinding topError;
    public final WebView webView;

    protected WebContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TopErrorBindingBase topProgress, ButtonBarBinding topError, WebView webView,
            YNestedScrollView scrollView, SwipeRefreshLayout swipeRefresh) {
        super(_bindingComponent, _root, _localFieldCount);
        this.topProgress = topProgress;
        this.topError = topError;
        this.webView = webView;
    }
}
