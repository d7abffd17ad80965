/*
 * Abstract data binding base exposing a title TextView and a ScrollView, with static factories
 * that inflate its layout.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class ScrollTextBinding extends ViewDataBinding {

    public final TextView titleText;

    public final ScrollView scrollView;

    protected ScrollTextBinding(Object bindingComponent, View root, int localFieldCount, TextView titleText, ScrollView scrollView) {

        super(bindingComponent, root, localFieldCount);

        this.titleText = titleText;
        this.scrollView = scrollView;
    }

    /**
     * Uses the default binding component set on DataBindingUtil.
     */
    public static ScrollTextBinding inflate(LayoutInflater inflater) {

        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ScrollTextBinding inflate(LayoutInflater inflater, Object bindingComponent) {

        // Inflates with no parent and without attaching, so the caller must add the root to a view
        // tree. The cast throws ClassCastException if the layout's binding does not extend
        // ScrollTextBinding.
        return ((ScrollTextBinding) ViewDataBinding.inflateInternal(inflater, 2131492946, null, false, bindingComponent));
    }

}
