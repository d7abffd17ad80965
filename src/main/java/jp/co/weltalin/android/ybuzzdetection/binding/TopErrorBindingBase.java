/*
 * Declares the public view fields of the error panel: the root container, the retry button and the
 * message text. The constructor only stores what the subclass passes in.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class TopErrorBindingBase extends ViewDataBinding {

    public final LinearLayout container;

    public final MaterialButton retryButton;

    public final TextView message;

    /**
     * The argument order is container, button, then message, matching the subclass's slots 0, 2
     * and 1.
     */
    protected TopErrorBindingBase(Object bindingComponent, View root, int localFieldCount, LinearLayout container, MaterialButton retryButton, TextView message) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.retryButton = retryButton;
        this.message = message;
    }

}
