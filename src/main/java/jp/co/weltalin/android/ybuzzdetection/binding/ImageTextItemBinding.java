/*
 * Binds a LinearLayout row with one image and one text view for IconTextBinding. mapBindings fills
 * a three-slot array from the id table, and the private constructor casts the slots and passes
 * them on. invalidateAll marks the binding pending until the next executeBindings clears it.
 * Variables and field changes are always refused.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ImageTextItemBinding extends IconTextBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long mDirtyFlags = -1L;

    private final LinearLayout mboundView0;

    static {
        sViewsWithIds.put(2131296720, 1);
        sViewsWithIds.put(2131296388, 2);
    }

    public ImageTextItemBinding(DataBindingComponent bindingComponent, View root) {

        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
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

    private ImageTextItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // Slot order and argument order differ. The table puts the text at slot 1 and the image at
        // slot 2, so the image goes first as bindings[2] and the text second as bindings[1].
        super(bindingComponent, root, 0, ((android.widget.ImageView) bindings[2]), ((android.widget.TextView) bindings[1]));
        this.mboundView0 = ((android.widget.LinearLayout) bindings[0]);
        this.mboundView0.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

}
