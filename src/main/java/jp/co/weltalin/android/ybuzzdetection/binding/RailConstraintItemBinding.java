/*
 * Shows a RailData's railName in a title view inside a ConstraintLayout row. setRail, directly or
 * through setVariable, stores the rail, sets bit 0x1 and requests a rebind. executeBindings takes
 * and clears the flags under the lock, then writes the name, or null when there is no rail. The
 * private constructor ends with invalidateAll, so the first pass always writes the title.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import jp.co.weltalin.android.ybuzzdetection.BR;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;

public class RailConstraintItemBinding extends RailSummaryBindingBase {

    @SuppressWarnings("IncompleteDataBinding")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @SuppressWarnings("IncompleteDataBinding")
    private static final SparseIntArray sViewsWithIds;

    static {
        // Only the icon is found by id, in slot 2. Slot 1, the title, and slot 0, the root, are
        // filled by mapBindings without an entry here.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.icon, 2);
    }

    // this is a root component.
    private final ConstraintLayout rootLayout;

    /**
     * Bit 0x1 means the rail changed and bit 0x2 means invalidateAll ran. -1L holds every bit, so
     * the first pass binds.
     */
    private long mDirtyFlags = -1L;

    public RailConstraintItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    @Override
    public void setRail(RailData rail) {
        // The rail is stored before the bit is set, so a pass that sees the bit reads this rail.
        this.rail = rail;

        // mark rail as changed.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners of property id 5 before the rebind request is queued.
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only the rail variable is accepted. Any other id returns false and changes nothing.
        if (BR.rail == variableId) {
            setRail((RailData) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so a field change never schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirty;
        // Copying and zeroing in one locked step keeps a setRail made during the pass from being
        // lost.
        synchronized (this) {
            dirty = mDirtyFlags;
            mDirtyFlags = 0;
        }

        String railTitle = null;
        RailData rail = this.rail;
        // 0x3 matches both setRail and invalidateAll. For example, setRail(null) leaves 0x1, 0x1 &
        // 0x3 = 1, and the title is set to null.
        if ( (dirty & 0x3L) != 0) {
            if (rail != null) {
                railTitle = rail.railName;
            }
        }
        if ((dirty & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.title, railTitle);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // default -1.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        // mark everything as changed and request a rebind.
        synchronized (this) {
            // The flags are replaced, not ORed. Both cases still fall inside the 0x3 mask, so the
            // title is rebound either way.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    private RailConstraintItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // bind views to bindings.
        super(bindingComponent, root, 0
                , (ImageView) bindings[2]
                , (TextView) bindings[1]);

        // root
        rootLayout = (ConstraintLayout) bindings[0];
        // The root's and title's tags are cleared after mapBindings has used them to find the
        // views.
        rootLayout.setTag(null);
        title.setTag(null);

        // keep this binding as the tag of the root view.
        setRootTag(root);

        // This runs last so the first pass writes the title even if setRail is never called.
        invalidateAll();
    }

}
