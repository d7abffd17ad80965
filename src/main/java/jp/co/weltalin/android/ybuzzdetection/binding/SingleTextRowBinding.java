/*
 * Abstract data binding base holding a single TextView in a public final field, set when a
 * subclass is constructed.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SingleTextRowBinding extends ViewDataBinding {

    public final TextView textView;

    protected SingleTextRowBinding(Object bindingComponent, View root, int localFieldCount, TextView textView) {

        super(bindingComponent, root, localFieldCount);

        this.textView = textView;
    }
}
