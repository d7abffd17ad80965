/*
 * Binds a layout whose toolbar RelativeLayout includes a browser_fragment layout and which also
 * has a container LinearLayout. It declares no variables of its own. invalidateAll,
 * hasPendingBindings and executeBindings each also act on the included WebBrowserBinding, so the
 * child is refreshed together with this binding.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;

import jp.co.weltalin.android.ybuzzdetection.R;

public class ItemContainerBindingImpl extends ItemContainerBinding  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Four slots: root 0, toolbar 1, included binding 2 and container 3; setIncludes places
        // the include tagged browser_fragment inside slot 1 and stores its binding in slot 2.
        sIncludes = new IncludedLayouts(4);
        sIncludes.setIncludes(1, 
            new String[] {"browser_fragment"}, 
            new int[] {2}, 
            new int[] {R.layout.browser_fragment});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container, 3);
    }
    // views
    private final LinearLayout rootLayout;
    private final RelativeLayout toolbarLayout;

    public ItemContainerBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemContainerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot is reserved for the included binding, matching flag 0 in the
        // mapping below.
        super(bindingComponent, root, 1
            , (WebBrowserBinding) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.toolbarLayout = (android.widget.RelativeLayout) bindings[1];
        this.toolbarLayout.setTag(null);
        // Registers the child so it shares this binding's lifecycle owner and rebinds with it.
        setContainedBinding(this.browserFragment);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                dirtyFlags = 0x2L;
        }
        // The child is invalidated too, so one call refreshes both layouts.
        browserFragment.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending for this binding.
        if (browserFragment.hasPendingBindings()) {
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
        // Runs the child's pending bindings within this pass instead of waiting for its own frame.
        executeBindingsOn(browserFragment);
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): browserFragment
        flag 1 (0x2L): null
    flag mapping end*/
}
