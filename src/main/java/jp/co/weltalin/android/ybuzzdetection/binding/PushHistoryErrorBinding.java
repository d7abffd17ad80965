/*
 * Binds a ScrollView holding a TextView for a message. mapBindings finds both, and the constructor
 * passes them to ScrollTextBinding and keeps the ScrollView itself. The dirty flag only records a
 * pending rebind, cleared by executeBindings without writing to the views.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.ybuzzdetection.R;

/**
 * Binding for push_history_error: the message text in its ScrollView.
 */
public class PushHistoryErrorBinding extends ScrollTextBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Root at slot 0 and this TextView at slot 1, hence 2 slots below.
        sViewsWithIds.put(R.id.titleText, 1);
    }

    private final android.widget.ScrollView rootView;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public PushHistoryErrorBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private PushHistoryErrorBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The same ScrollView from slot 0 goes both to the superclass and into rootView below.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.ScrollView) bindings[0]);
        this.rootView = (android.widget.ScrollView) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Schedules the pass rather than running it, and hasPendingBindings stays true until it
        // runs.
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
        // Returns false for every id, as there are no variables to set.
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
}
