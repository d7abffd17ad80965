/*
 * Binds a layout with a LinearLayout root, a title and left and right check box rows, all found by
 * view id. mapBindings walks the root into a nine-slot array. The private constructor casts each
 * slot and passes it to CheckableRowsBinding in that class's parameter order, and invalidateAll
 * then schedules a first pass. There are no variables or observable fields, so executeBindings
 * only resets the dirty flag.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class CheckableRowsDetailBinding extends CheckableRowsBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long mDirtyFlags = -1L;

    private final LinearLayout mboundView0;

    static {
        // Each entry maps a view id to its slot index. Slot 0 holds the root, so the eight ids
        // fill slots 1 to 8 and the length passed to mapBindings must stay at 9.
        sViewsWithIds.put(2131296563, 1);
        sViewsWithIds.put(2131296866, 2);
        sViewsWithIds.put(2131296863, 3);
        sViewsWithIds.put(2131296865, 4);
        sViewsWithIds.put(2131296864, 5);
        sViewsWithIds.put(2131296867, 6);
        sViewsWithIds.put(2131296869, 7);
        sViewsWithIds.put(2131296868, 8);
    }

    public CheckableRowsDetailBinding(DataBindingComponent bindingComponent, View root) {

        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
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

    private CheckableRowsDetailBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // Slots are not read in parameter order. The title is bindings[1], but the left check box
        // comes from bindings[5] and the right one from bindings[8], matching the table above.
        super(bindingComponent, root, 0, ((android.widget.TextView) bindings[1]), ((android.widget.RelativeLayout) bindings[3]), ((android.widget.CheckBox) bindings[5]), ((android.widget.TextView) bindings[4]), ((android.widget.LinearLayout) bindings[2]), ((android.widget.RelativeLayout) bindings[6]), ((android.widget.CheckBox) bindings[8]), ((android.widget.TextView) bindings[7]));
        this.mboundView0 = ((android.widget.LinearLayout) bindings[0]);
        this.mboundView0.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

}
