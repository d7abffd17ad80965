/*
 * Binds a form whose root is a ScrollView and whose twenty-three inner views are found by id, then
 * hands all of them to ScrollFormBinding. The public constructor asks mapBindings for a
 * twenty-four-slot array: one slot per table entry, plus the root at slot 0. The private
 * constructor casts the slots in the superclass's parameter order, stores the binding on the root
 * and schedules a first pass. There are no variables or observable fields, so that pass only
 * clears mDirtyFlags.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ScrollFormFragmentBinding extends ScrollFormBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long mDirtyFlags = -1L;

    static {
        // Slot numbers run from 1 to 23 with no gaps and no repeats. Adding a view needs a new
        // slot, a larger count in the mapBindings call and a new cast in the private constructor.
        sViewsWithIds.put(2131296881, 1);
        sViewsWithIds.put(2131296882, 2);
        sViewsWithIds.put(2131296906, 3);
        sViewsWithIds.put(2131296905, 4);
        sViewsWithIds.put(2131296887, 5);
        sViewsWithIds.put(2131296886, 6);
        sViewsWithIds.put(2131296883, 7);
        sViewsWithIds.put(2131296857, 8);
        sViewsWithIds.put(2131296860, 9);
        sViewsWithIds.put(2131296859, 10);
        sViewsWithIds.put(2131296858, 11);
        sViewsWithIds.put(2131296889, 12);
        sViewsWithIds.put(2131296894, 13);
        sViewsWithIds.put(2131296855, 14);
        sViewsWithIds.put(2131296903, 15);
        sViewsWithIds.put(2131296902, 16);
        sViewsWithIds.put(2131296862, 17);
        sViewsWithIds.put(2131296901, 18);
        sViewsWithIds.put(2131296890, 19);
        sViewsWithIds.put(2131296880, 20);
        sViewsWithIds.put(2131296878, 21);
        sViewsWithIds.put(2131296879, 22);
        sViewsWithIds.put(2131296861, 23);
    }

    public ScrollFormFragmentBinding(DataBindingComponent bindingComponent, View root) {

        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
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

    private ScrollFormFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // Casts follow parameter order, not slot order. For example, headerText is bindings[1],
        // upperLayout is bindings[2], checkBox is bindings[11], noteText is bindings[16] and
        // footerText is bindings[23], the last slot.
        super(bindingComponent, root, 0, ((android.widget.ScrollView) bindings[0]), ((android.widget.TextView) bindings[14]), ((android.widget.RelativeLayout) bindings[8]), ((android.widget.CheckBox) bindings[11]), ((android.widget.TextView) bindings[10]), ((android.widget.TextView) bindings[9]), ((android.widget.TextView) bindings[23]), ((android.widget.TextView) bindings[17]), ((android.widget.TextView) bindings[21]), ((android.widget.TextView) bindings[22]), ((android.widget.TextView) bindings[20]), ((android.widget.TextView) bindings[1]), ((android.widget.RelativeLayout) bindings[2]), ((android.widget.TextView) bindings[7]), ((android.widget.TextView) bindings[6]), ((android.widget.TextView) bindings[5]), ((android.widget.TextView) bindings[12]), ((android.widget.TextView) bindings[19]), ((android.widget.TextView) bindings[13]), ((android.widget.TextView) bindings[18]), ((android.widget.TextView) bindings[16]), ((android.widget.TextView) bindings[15]), ((android.widget.TextView) bindings[4]), ((android.widget.TextView) bindings[3]));
        // The root ScrollView is both slot 0 and the scrollView field, so its plain tag is cleared
        // here before setRootTag attaches this binding.
        this.scrollView.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

}
