/*
 * Binds a FrameLayout page that includes top_progress and top_error layouts around a
 * swipe-refresh, nested-scroll WebView. With no variables, it only tracks its own dirty bit and
 * drives the two included bindings. invalidateAll invalidates them, hasPendingBindings asks them,
 * and executeBindings runs them in the same pass.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;

import jp.co.weltalin.android.ybuzzdetection.R;

public class WebContentBindingImpl extends WebContentBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six slots: root 0, includes 1 and 2, and the id-mapped views 3 to 5.
        sIncludes = new IncludedLayouts(6);
        // Both includes are direct children of the root in slot 0; the resource ids in the last
        // array identify their layouts.
        sIncludes.setIncludes(0, 
            new String[] {"top_progress", "top_error"}, 
            new int[] {1, 2}, 
            new int[] {2131493072, 2131493070});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.swipe_refresh_layout, 3);
        sViewsWithIds.put(R.id.scrollView, 4);
        sViewsWithIds.put(R.id.webView, 5);
    }
    // views
    private final FrameLayout rootFrame;

    public WebContentBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private WebContentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local field slots are reserved for the included bindings; topProgress takes slot 2
        // and topError slot 1.
        super(bindingComponent, root, 2
            , (TopErrorBindingBase) bindings[2]
            , (ButtonBarBinding) bindings[1]
            , (android.webkit.WebView) bindings[5]
            , (jp.co.weltalin.android.ybuzzdetection.common.YNestedScrollView) bindings[4]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[3]
            );
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        // Registering both children lets them share this binding's lifecycle owner.
        setContainedBinding(this.topProgress);
        setContainedBinding(this.topError);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is this binding's own flag, and bits 0x1 and 0x2 are left for the
                // children.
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
        // Either child with pending work keeps this binding pending.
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
        // Children are bound in the same order in which invalidateAll invalidates them.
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
