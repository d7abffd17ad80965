/*
 * Binds a layout that is only a TextView and exposes it through SingleTextBinding2. No id table is
 * needed: mapBindings fills its one slot with the root, which becomes textView. setVariable and
 * onFieldChange always return false, since the layout has no variables or observables.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class TextItemBinding2 extends SingleTextBinding2 {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = null;

    /**
     * Every method below reads or writes this flag under this object's lock, so a call to
     * invalidateAll and the clearing in executeBindings never interleave on it.
     */
    private long mDirtyFlags = -1L;

    public TextItemBinding2(DataBindingComponent bindingComponent, View root) {

        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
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

    private TextItemBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        super(bindingComponent, root, 0, ((android.widget.TextView) bindings[0]));
        this.textView.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

}
