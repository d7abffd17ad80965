/*
 * Binds a RelativeLayout root holding a toolbar, a content frame and title and subtitle texts, and
 * hands them to ToolbarLayoutBinding. mapBindings fills five slots: the root at 0 and the four ids
 * at 1 to 4. The private constructor casts each slot to its widget type and passes them in the
 * superclass's order. It then schedules a first pass that only clears the dirty flag.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ToolbarFrameBinding extends ToolbarLayoutBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long mDirtyFlags = -1L;

    private final RelativeLayout mboundView0;

    static {
        sViewsWithIds.put(2131297105, 1);
        sViewsWithIds.put(2131297103, 2);
        sViewsWithIds.put(2131297101, 3);
        sViewsWithIds.put(2131297102, 4);
    }

    public ToolbarFrameBinding(DataBindingComponent bindingComponent, View root) {

        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1;
        }

        requestRebind();
    }

    private ToolbarFrameBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // The superclass takes title, subtitle, frame, toolbar, so the slots are read as 3, 4, 2
        // and 1. The two TextViews have the same type, so swapping them would compile but exchange
        // title and subtitle.
        super(bindingComponent, root, 0, ((android.widget.TextView) bindings[3]), ((android.widget.TextView) bindings[4]), ((android.widget.FrameLayout) bindings[2]), ((androidx.appcompat.widget.Toolbar) bindings[1]));
        this.mboundView0 = ((android.widget.RelativeLayout) bindings[0]);
        this.mboundView0.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

}
