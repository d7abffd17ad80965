/*
 * Abstract data binding base for a layout with a title and two check boxes, each inside its own
 * container, all kept as public final fields.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class CheckableRowsBinding extends ViewDataBinding {

    public final TextView titleText;

    public final RelativeLayout leftContainer;

    public final CheckBox leftCheckBox;

    public final RelativeLayout rightContainer;

    public final CheckBox rightCheckBox;

    /**
     * Subclasses must pass views in this parameter order. Swapping two arguments of the same type,
     * such as the two containers or the two check boxes, still compiles but binds the wrong view.
     */
    protected CheckableRowsBinding(Object bindingComponent, View root, int localFieldCount, TextView titleText, RelativeLayout leftContainer, CheckBox leftCheckBox, TextView leftText, LinearLayout rootLayout, RelativeLayout rightContainer, CheckBox rightCheckBox, TextView rightText) {

        super(bindingComponent, root, localFieldCount);

        this.titleText = titleText;
        this.leftContainer = leftContainer;
        this.leftCheckBox = leftCheckBox;
        this.rightContainer = rightContainer;
        this.rightCheckBox = rightCheckBox;
    }
}
