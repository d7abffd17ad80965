/*
 * Abstract data binding base whose only exposed view is a LinearLayout, held as a public final
 * field and set once in the constructor.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ContainerBinding extends ViewDataBinding {

    public final LinearLayout rootLayout;

    protected ContainerBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout rootLayout) {

        super(bindingComponent, root, localFieldCount);

        this.rootLayout = rootLayout;
    }
}
