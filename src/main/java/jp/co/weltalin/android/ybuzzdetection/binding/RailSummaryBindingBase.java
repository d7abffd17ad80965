/*
 * Declares the thumbnail and title fields and the rail slot for rail summary bindings. The
 * subclass stores a rail through setRail and writes it during its pass.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.ybuzzdetection.model.RailData;

public abstract class RailSummaryBindingBase extends ViewDataBinding {

    public final ImageView thumbnail;

    public final TextView title;

    /**
     * Null until setRail is called, and read on each binding pass.
     */
    protected RailData rail;

    protected RailSummaryBindingBase(Object bindingComponent, View root, int localFieldCount, ImageView thumbnail, TextView title) {
        super(bindingComponent, root, localFieldCount);
        this.thumbnail = thumbnail;
        this.title = title;
    }

    /**
     * An implementation is expected to store the rail and schedule a rebind, so the title updates.
     */
    public abstract void setRail(RailData rail);

}
