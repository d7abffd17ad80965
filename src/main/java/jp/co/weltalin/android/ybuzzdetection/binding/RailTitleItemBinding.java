/*
 * Exposes the title TextView of a rail list row. A subclass looks up the view and passes it to the
 * constructor, which stores it once.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * A rail list's title row.
 */
public abstract class RailTitleItemBinding extends ViewDataBinding {

    public final TextView titleText;

    protected RailTitleItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleText = titleText;
    }
}
