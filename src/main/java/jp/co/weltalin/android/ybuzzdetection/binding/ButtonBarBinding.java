/*
 * Abstract binding holding a button and the linear layout that contains it; a subclass supplies
 * both views from an inflated layout and passes them up through the protected constructor.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;

public abstract class ButtonBarBinding extends ViewDataBinding {
    protected ButtonBarBinding(Object _bindingComponent, View _root, int _localFieldCount
        , MaterialButton button, LinearLayout container) {
        super(_bindingComponent, _root, _localFieldCount);
        this.button = button;
        this.container = container;
    }
    public final MaterialButton button;
    public final LinearLayout container;
}
