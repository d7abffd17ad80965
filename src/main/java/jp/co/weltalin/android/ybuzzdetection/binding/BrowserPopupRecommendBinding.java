/*
 * Binds the recommend popup. mapBindings finds the root and one TextView, the constructor keeps
 * both, and a single dirty bit records whether a rebind is pending. Since executeBindings only
 * clears that bit, rebinding leaves the views untouched.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.ybuzzdetection.R;

/**
 * Binding for browser_popup_recommend: the popup root and its text.
 */
public class BrowserPopupRecommendBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // With the root at slot 0, this one id gives slot 1, so mapBindings is asked for 2 slots.
        sViewsWithIds.put(R.id.textView, 1);
    }

    private final androidx.constraintlayout.widget.ConstraintLayout rootView;
    public final android.widget.TextView textView;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public BrowserPopupRecommendBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    private BrowserPopupRecommendBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means nothing is observed, which is why onFieldChange can
        // always return false.
        super(bindingComponent, root, 0);
        this.rootView = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootView.setTag(null);
        this.textView = (android.widget.TextView) bindings[1];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The lock makes this write visible to hasPendingBindings and executeBindings, which may
        // run on another thread.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Schedules the pending bindings for a later frame instead of running them now.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
