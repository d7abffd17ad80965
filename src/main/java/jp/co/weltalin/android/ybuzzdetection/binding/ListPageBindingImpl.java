/*
 * Binds a list page whose RelativeLayout root includes two layouts, tagged top_progress and
 * top_error, next to a swipe-refresh ListView and header, body and footer sections. With no
 * variables declared, binding work consists of clearing its own dirty bit and running the two
 * included bindings. invalidateAll, hasPendingBindings and executeBindings all treat those
 * children as part of this binding.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;

import jp.co.weltalin.android.ybuzzdetection.R;

public class ListPageBindingImpl extends ListPageBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ten slots: root 0, the two includes 1 and 2, and the seven id-mapped views 3 to 9.
        sIncludes = new IncludedLayouts(10);
        // Both includes sit directly in the root (slot 0); the resource ids in the last array
        // identify their layouts.
        sIncludes.setIncludes(0, 
            new String[] {"top_progress", "top_error"}, 
            new int[] {1, 2}, 
            new int[] {2131493072, 2131493070});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.swipe_refresh, 3);
        sViewsWithIds.put(R.id.listView, 4);
        sViewsWithIds.put(R.id.headerLayout, 5);
        sViewsWithIds.put(R.id.bodyLayout, 6);
        sViewsWithIds.put(R.id.titleText, 7);
        sViewsWithIds.put(R.id.divider, 8);
        sViewsWithIds.put(R.id.footerLayout, 9);
    }
    // views
    private final RelativeLayout rootLayout;

    public ListPageBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private ListPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local field slots, one per included binding, matching flags 0 and 1; topProgress
        // takes the binding in slot 2 and topError the one in slot 1.
        super(bindingComponent, root, 2
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[9]
            , (android.view.View) bindings[8]
            , (TopErrorBindingBase) bindings[2]
            , (android.widget.ListView) bindings[4]
            , (ButtonBarBinding) bindings[1]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Both children are registered so they receive this binding's lifecycle owner.
        setContainedBinding(this.topProgress);
        setContainedBinding(this.topError);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x4 is set here; the children track their own dirty state and are
                // invalidated just below.
                dirtyFlags = 0x4L;
        }
        topError.invalidateAll();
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
        // Either child with pending work makes the page report pending.
        if (topError.hasPendingBindings()) {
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
        // topError is bound before topProgress, and both run within this pass.
        executeBindingsOn(topError);
        executeBindingsOn(topProgress);
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L) and flag 1 (0x2L): included bindings
        flag 2 (0x4L): null
    flag mapping end*/
}
