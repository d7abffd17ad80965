/*
 * Binds a page whose root is a SwipeRefreshLayout holding a nested scroll view, two RecyclerViews
 * and header and footer LinearLayouts, each of which includes a watch_progress layout. No
 * variables are declared, so the binding's work is keeping the two progress bindings in step:
 * invalidation, pending checks and binding passes are all forwarded to them.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;

import jp.co.weltalin.android.ybuzzdetection.R;

public class RecyclerPageBindingImpl extends RecyclerPageBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new IncludedLayouts(10);
        // The header layout in slot 1 includes watch_progress, stored as the binding in slot 4.
        sIncludes.setIncludes(1, 
            new String[] {"watch_progress"}, 
            new int[] {4}, 
            new int[] {R.layout.watch_progress});
        // The footer layout in slot 2 includes a second watch_progress, stored in slot 3.
        sIncludes.setIncludes(2, 
            new String[] {"watch_progress"}, 
            new int[] {3}, 
            new int[] {R.layout.watch_progress});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nested_scroll_view, 5);
        sViewsWithIds.put(R.id.header_layout, 6);
        sViewsWithIds.put(R.id.frame_layout, 7);
        sViewsWithIds.put(R.id.second_recycler_view, 8);
        sViewsWithIds.put(R.id.recycler_view, 9);
    }
    // views
    private final LinearLayout headerLayout2;

    public RecyclerPageBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private RecyclerPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local field slots are reserved, one per included progress binding; the root in slot
        // 0 becomes swipeRefresh.
        super(bindingComponent, root, 2
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.FrameLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[2]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (ContainerBinding) bindings[4]
            , (ContainerBinding) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
            , (androidx.core.widget.NestedScrollView) bindings[5]
            );
        // Slot 1 is the header that contains topProgress; it is separate from the headerLayout
        // field, which comes from the header_layout id in slot 6.
        this.headerLayout2 = (android.widget.LinearLayout) bindings[1];
        this.headerLayout2.setTag(null);
        this.footerLayout.setTag(null);
        setContainedBinding(this.topProgress);
        setContainedBinding(this.bottomProgress);
        // swipeRefresh is the root from slot 0, so this clears the root's tag before setRootTag
        // stores the binding on it.
        this.swipeRefresh.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x4 marks this binding; each included binding is invalidated separately
                // below.
                dirtyFlags = 0x4L;
        }
        // Both progress bindings are invalidated so one full refresh reaches the header and the
        // footer.
        bottomProgress.invalidateAll();
        topProgress.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either progress binding counts as pending here.
        if (bottomProgress.hasPendingBindings()) {
            return true;
        }
        if (topProgress.hasPendingBindings()) {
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
            dirtyFlags = 0;
        }
        // bottomProgress is bound before topProgress, the same order as in invalidateAll.
        executeBindingsOn(bottomProgress);
        executeBindingsOn(topProgress);
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L) and flag 1 (0x2L): included bindings
        flag 2 (0x4L): null
    flag mapping end*/
}
