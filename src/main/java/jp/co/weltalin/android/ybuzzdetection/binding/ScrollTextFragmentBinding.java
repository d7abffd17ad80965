/*
 * Binds a layout whose root is a ScrollView holding a title text, for ScrollTextBinding. The id
 * table sends the title to slot 1 of a two-slot array, and the root fills slot 0. Each
 * invalidateAll sets the dirty flag and requests a rebind. executeBindings has no views to update
 * and only resets the flag to zero.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ScrollTextFragmentBinding extends ScrollTextBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long mDirtyFlags = -1L;

    static {
        sViewsWithIds.put(2131296470, 1);
    }

    public ScrollTextFragmentBinding(DataBindingComponent bindingComponent, View root) {

        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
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

    private ScrollTextFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // The title comes first even though it sits in slot 1, because ScrollTextBinding takes the
        // title before the scroll view.
        super(bindingComponent, root, 0, ((android.widget.TextView) bindings[1]), ((android.widget.ScrollView) bindings[0]));
        this.scrollView.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

}
