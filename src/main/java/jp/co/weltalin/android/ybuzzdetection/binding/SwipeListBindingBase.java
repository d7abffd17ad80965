/*
 * Declares the public parts of a swipe-refresh list screen: the included error and progress
 * bindings, the list and a container layout. The constructor stores what the subclass found by
 * slot.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class SwipeListBindingBase extends ViewDataBinding {

    final public TopErrorBindingBase errorView;

    final public ListView listView;

    /**
     * Holds the binding of the included progress layout, not a view. Callers reach its views
     * through it.
     */
    final public ButtonBarBinding progressView;

    final public LinearLayout container;

    /**
     * The argument order must match the subclass's casts. refreshLayout arrives here but is not
     * kept in a field.
     */
    protected SwipeListBindingBase(Object bindingComponent, View root, int localFieldCount, TopErrorBindingBase errorView, ListView listView, ButtonBarBinding progressView, LinearLayout container, SwipeRefreshLayout refreshLayout) {
        super(bindingComponent, root, localFieldCount);
        this.errorView = errorView;
        this.listView = listView;
        this.progressView = progressView;
        this.container = container;
    }

}
