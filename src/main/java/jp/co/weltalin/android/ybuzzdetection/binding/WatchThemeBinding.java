/*
 * Binds a list screen: a FrameLayout root holding a swipe-refresh layout, a RecyclerView and an
 * included progress layout with its own binding. The views go to ListScreenBinding, which exposes
 * the included binding as includedContent. This class links that binding to itself and passes
 * invalidation, pending checks and binding runs on to it.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.ybuzzdetection.R;

/**
 * Binding for watch_theme: the list with its refresh layout and the included progress.
 */
public class WatchThemeBinding extends ListScreenBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Size 4 matches the slot count: the root at 0, the included progress layout at 1, the
        // refresh layout at 2 and the list at 3.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0,
            new String[] {"watch_progress"},
            new int[] {1},
            new int[] {R.layout.watch_progress});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.swipeRefresh, 2);
        sViewsWithIds.put(R.id.recyclerView, 3);
    }

    private final android.widget.FrameLayout rootView;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public WatchThemeBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private WatchThemeBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the order ListScreenBinding takes them, not in slot order: list,
        // included binding, then refresh layout.
        super(bindingComponent, root, 1
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (ContainerBinding) bindings[1]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]);
        this.rootView = (android.widget.FrameLayout) bindings[0];
        this.rootView.setTag(null);
        // Uses the field the superclass just set from slot 1, so it has to follow the super call.
        setContainedBinding(this.includedContent);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x2 sits above the single bit left for the one local field passed to super.
            mDirtyFlags = 0x2L;
        }
        includedContent.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includedContent.hasPendingBindings()) {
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
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Runs the included progress binding within this pass, after this binding's own flag is
        // cleared.
        executeBindingsOn(includedContent);
    }
}
