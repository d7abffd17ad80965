/*
 * Binds a coordinator layout with a header, a toolbar, a RecyclerView and an included progress
 * layout. The include becomes a child binding, so invalidating, pending checks and execution first
 * handle this binding's own dirty flag and then pass to that child.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ToolbarListBindingImpl extends ToolbarListBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // The include sits under the header in slot 1 and fills slot 2 with the binding for the
        // named layout.
        sIncludes.setIncludes(1, 
            new String[] {"watch_progress"},
            new int[] {2},
            new int[] {2131493098});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(2131297100, 3);
        // The toolbar takes slot 3 and the RecyclerView slot 4, filling the five slots requested.
        sViewsWithIds.put(2131297099, 4);
    }
    // views
    private final androidx.coordinatorlayout.widget.CoordinatorLayout coordinator;
    /**
     * The coordinator root and the header are kept private; only the toolbar, the list and the
     * child binding are public.
     */
    private final android.widget.RelativeLayout header;

    public ToolbarListBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ToolbarListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (jp.co.weltalin.android.ybuzzdetection.binding.ContainerBinding) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            );
        this.coordinator = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.coordinator.setTag(null);
        this.header = (android.widget.RelativeLayout) bindings[1];
        this.header.setTag(null);
        // Registering the child ties its rebinding to this binding, which drives it from
        // executeBindings.
        setContainedBinding(this.watchProgress);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        watchProgress.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here, even when this binding's own flags are
        // clear.
        if (watchProgress.hasPendingBindings()) {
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
        executeBindingsOn(watchProgress);
    }
	// dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
