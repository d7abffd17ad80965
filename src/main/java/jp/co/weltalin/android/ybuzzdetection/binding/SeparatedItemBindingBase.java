/*
 * Declares the public view fields of a separated list item: icon, label, the root container and
 * two divider views. The constructor only stores what the subclass found.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SeparatedItemBindingBase extends ViewDataBinding {

    public final ImageView icon;

    public final TextView label;

    public final LinearLayout container;

    /**
     * Both dividers are plain Views. The subclass fills them from the inside and outside ids
     * respectively.
     */
    public final View divider;
    public final View bottomDivider;

    /**
     * The argument order must match the subclass's slot casts. Each field is final, so the views
     * cannot be swapped after construction.
     */
    protected SeparatedItemBindingBase(Object bindingComponent, View root, int localFieldCount, ImageView icon, LinearLayout container, View divider, View bottomDivider, TextView label) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
        this.container = container;
        this.divider = divider;
        this.bottomDivider = bottomDivider;
        this.label = label;
    }

}
