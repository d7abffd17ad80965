/*
 * Binds a layout with a root linear layout, two included layouts and a RecyclerView. The included
 * layouts become child bindings registered with this one, so invalidating, checking for pending
 * work and executing bindings each pass through to both children after this binding's own dirty
 * flag is handled.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ListBindingImpl extends ListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        // Both includes sit under the view in slot 0 and fill slots 1 and 2, paired with the
        // layout names and resource ids in the same order.
        sIncludes.setIncludes(0, 
            new String[] {"top_progress", "top_error"},
            new int[] {1, 2},
            new int[] {2131493072, 2131493070});
        sViewsWithIds = new android.util.SparseIntArray();
        // The RecyclerView takes slot 3, the last of the four slots sized above.
        sViewsWithIds.put(2131296914, 3);
    }
    // views
    private final android.widget.LinearLayout container;

    public ListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (jp.co.weltalin.android.ybuzzdetection.binding.TopErrorBindingBase) bindings[2]
            , (jp.co.weltalin.android.ybuzzdetection.binding.ButtonBarBinding) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        // Registering the children ties their rebinding to this binding, so they are executed from
        // executeBindings below.
        setContainedBinding(this.progress);
        setContainedBinding(this.error);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        error.invalidateAll();
        progress.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either child counts as pending for the whole binding, even when its own
        // flags are clear.
        if (error.hasPendingBindings()) {
            return true;
        }
        if (progress.hasPendingBindings()) {
            return true;
        }
        return false;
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
        synchronized(this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(error);
        executeBindingsOn(progress);
    }
	// dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
