/*
 * Binds a root holding a RecyclerView and two included layouts, each with its own binding. The
 * constructor links both included bindings to this one. invalidateAll, hasPendingBindings and
 * executeBindings each pass on to them, so the three refresh as one.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.ybuzzdetection.R;

/**
 * Binding for notification_fragment: the history list, the error text and the list included beside it.
 */
public class NotificationListBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Size 4 matches the slot count passed to mapBindings. Index 0 says both layouts sit
        // directly under the root, and they land in slots 1 and 2 as binding objects rather than
        // views.
        sIncludes = new ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0,
            new String[] {"push_history_error", "favorite_settings_activity"},
            new int[] {1, 2},
            new int[] {R.layout.push_history_error, R.layout.favorite_settings_activity});
        sViewsWithIds = new SparseIntArray();
        // Takes slot 3, the one left after the root and the two includes.
        sViewsWithIds.put(R.id.recyclerView, 3);
    }

    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    public final ScrollTextBinding textScroll;
    public final ScrollListBinding listScroll;
    private final android.widget.FrameLayout rootView;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public NotificationListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private NotificationListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2);
        this.recyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[3];
        this.textScroll = (ScrollTextBinding) bindings[1];
        this.listScroll = (ScrollListBinding) bindings[2];
        this.rootView = (android.widget.FrameLayout) bindings[0];
        this.rootView.setTag(null);
        // Makes this binding the container of each included one, so their rebind requests are
        // routed through this binding.
        setContainedBinding(this.textScroll);
        setContainedBinding(this.listScroll);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the bit just above the two low bits left for the local field count of 2
            // passed to super. Any non-zero value marks a rebind as pending.
            mDirtyFlags = 0x4L;
        }
        // Both included bindings must already be assigned, which is why the constructor calls this
        // only after setting and linking them.
        textScroll.invalidateAll();
        listScroll.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in either included binding counts as pending here, even when this binding's
        // own flag is 0.
        if (textScroll.hasPendingBindings()) {
            return true;
        }
        if (listScroll.hasPendingBindings()) {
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
        // Runs the included bindings in this same pass, text first, then list.
        executeBindingsOn(textScroll);
        executeBindingsOn(listScroll);
    }
}
