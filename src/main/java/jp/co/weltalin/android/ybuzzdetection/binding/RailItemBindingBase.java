/*
 * Declares the thumbnail and title fields and the rail slot for rail-item bindings. A subclass
 * implements setRail to store the rail and schedule a pass.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.ybuzzdetection.model.RailData;

public abstract class RailItemBindingBase extends ViewDataBinding {

    public final ImageView thumbnail;

    public final TextView title;

    /**
     * Written by setRail and read in the subclass's binding pass. It is null until set.
     */
    protected RailData rail;

    protected RailItemBindingBase(Object bindingComponent, View root, int localFieldCount, ImageView thumbnail, TextView title) {
        super(bindingComponent, root, localFieldCount);
        this.thumbnail = thumbnail;
        this.title = title;
    }

    /**
     * An implementation must store the rail and mark itself dirty, or the title will not change.
     */
    public abstract void setRail(RailData rail);

}
