/*
 * Binds the detail layout: mapBindings walks the inflated root, placing the root in slot 0 and
 * nine id-tagged views in slots 1 to 9, and the private constructor casts each slot to its parent
 * field. No variables are declared, so binding work reduces to setting and clearing a dirty flag.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DetailBindingImpl extends DetailBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slot numbers here decide which cast each view receives; the array size of 10 passed to
        // mapBindings must stay one more than the highest slot.
        sViewsWithIds.put(2131296564, 1);
        sViewsWithIds.put(2131296523, 2);
        sViewsWithIds.put(2131296856, 3);
        sViewsWithIds.put(2131296550, 4);
        sViewsWithIds.put(2131296549, 5);
        sViewsWithIds.put(2131296556, 6);
        sViewsWithIds.put(2131296558, 7);
        sViewsWithIds.put(2131296542, 8);
        sViewsWithIds.put(2131296559, 9);
    }

    public DetailBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private DetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are not in argument order: for example, slot 2 becomes headerText and slot 1
        // becomes footerText, so edits to the id map must be mirrored here.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[8]
            , (android.view.View) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.ListView) bindings[6]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            );
        this.root.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Requests a rebind; with nothing bound, it only ends in executeBindings clearing the
        // flag.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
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
    }
	// dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
