/*
 * Binds one watched-theme row. mapBindings finds the name text and the switch by id, and the
 * constructor stores them in public fields. The dirty flag only marks whether a rebind is still
 * due; executeBindings clears it and leaves both views as they are.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.ybuzzdetection.R;

/**
 * Binding for settings_watch_notification_adapter: a theme name and its notification switch.
 */
public class WatchItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Name at slot 1, switch at slot 2 and root at 0 make the 3 slots passed to mapBindings.
        sViewsWithIds.put(R.id.themeNameText, 1);
        sViewsWithIds.put(R.id.notificationSwitch, 2);
    }

    public final android.widget.TextView themeNameText;
    public final androidx.appcompat.widget.SwitchCompat notificationSwitch;
    private final android.widget.LinearLayout rootView;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public WatchItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private WatchItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.themeNameText = (android.widget.TextView) bindings[1];
        // The layout must hold a SwitchCompat, or a subclass of it, under this id; any other view
        // type throws ClassCastException here.
        this.notificationSwitch = (androidx.appcompat.widget.SwitchCompat) bindings[2];
        this.rootView = (android.widget.LinearLayout) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        // The last step, so both fields and the root tag are in place before the first rebind is
        // requested.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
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
        // Returns false since nothing is observed; the count passed to super was 0.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
