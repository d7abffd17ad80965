/*
 * Abstract data binding base that exposes a toolbar, title and subtitle texts and a content
 * FrameLayout as public final fields.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarLayoutBinding extends ViewDataBinding {

    public final TextView titleText;

    public final TextView subtitleText;

    public final FrameLayout contentFrame;

    public final Toolbar toolbar;

    /**
     * Arguments must come as title, subtitle, content frame, toolbar. The two TextViews can be
     * swapped without a compile error.
     */
    protected ToolbarLayoutBinding(Object bindingComponent, View root, int localFieldCount, TextView titleText, TextView subtitleText, FrameLayout contentFrame, Toolbar toolbar) {

        super(bindingComponent, root, localFieldCount);

        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.contentFrame = contentFrame;
        this.toolbar = toolbar;
    }
}
