/*
 * Abstract binding for a list page with header, body and footer sections, a divider, a ListView
 * and two included bindings shown as progress and error areas. Subclasses locate the views and
 * included bindings in the inflated tree and pass them in the constructor's parameter order, so
 * callers reach each section directly through these public final fields.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class ListPageBinding extends ViewDataBinding {
    public final LinearLayout headerLayout;
    public final LinearLayout bodyLayout;
    public final LinearLayout footerLayout;
    public final View divider;
    /**
     * Its type is TopErrorBindingBase; the subclass decides which included-binding slot fills it.
     */
    public final TopErrorBindingBase topProgress;
    public final ListView listView;
    public final ButtonBarBinding topError;

    protected ListPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
            LinearLayout headerLayout, TextView titleText, LinearLayout bodyLayout,
            LinearLayout footerLayout, View divider, TopErrorBindingBase topProgress,
            ListView listView, ButtonBarBinding topError, SwipeRefreshLayout swipeRefresh) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerLayout = headerLayout;
        this.bodyLayout = bodyLayout;
        this.footerLayout = footerLayout;
        this.divider = divider;
        this.topProgress = topProgress;
        this.listView = listView;
        this.topError = topError;
    }
}
