/*
 * Abstract data binding base that exposes one TextView as a public final field, assigned once by
 * the subclass constructor.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SingleTextBinding2 extends ViewDataBinding {

    public final TextView textView;

    protected SingleTextBinding2(Object bindingComponent, View root, int localFieldCount, TextView textView) {

        super(bindingComponent, root, localFieldCount);

        this.textView = textView;
    }
}
