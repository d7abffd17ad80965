/*
 * Holds a swipe-to-refresh list screen that includes top_progress and top_error and owns their
 * bindings. mapBindings builds 6 slots: the root, the two included bindings, the refresh layout,
 * the list and the footer. The included bindings are registered as children. Each pass, pending
 * check and invalidation is forwarded to both of them after this binding's own flag is handled.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import jp.co.weltalin.android.ybuzzdetection.R;

public class SwipeListBinding extends SwipeListBindingBase {

    @SuppressWarnings("IncompleteDataBinding")
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @SuppressWarnings("IncompleteDataBinding")
    private static final SparseIntArray sViewsWithIds;

    static {
        // There are 6 slots. The root's includes put top_progress in slot 1 and top_error in slot
        // 2, so those slots hold bindings, not views.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0, new String[]{"top_progress", "top_error"}, new int[]{1, 2}, new int[]{R.layout.top_progress, R.layout.top_error});

        sViewsWithIds = new SparseIntArray();
        // The refresh layout, the list and the footer fill slots 3, 4 and 5.
        sViewsWithIds.put(R.id.swipe_refresh_layout, 3);
        sViewsWithIds.put(R.id.articleList, 4);
        sViewsWithIds.put(R.id.footer, 5);
    }

    // this is a root component.
    private final RelativeLayout rootLayout;

    /**
     * Starts at -1L, so the screen counts as pending before its first pass.
     */
    private long mDirtyFlags = -1L;


    public SwipeListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables exist, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // This binding has nothing of its own to write, so clearing the flag is its whole
            // pass.
            mDirtyFlags = 0;
        }
        // execute the included bindings too.
        ViewDataBinding.executeBindingsOn(this.progressView);
        ViewDataBinding.executeBindingsOn(this.errorView);
    }

    @Override
    public boolean hasPendingBindings() {
        // default -1.
        synchronized (this) {
            // Own flag first. The children are asked only when it is already zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // the included bindings may have pending bindings too.
        if (this.progressView.hasPendingBindings()) {
            return true;
        }
        if (this.errorView.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value keeps this binding pending. The bits are not read individually.
            mDirtyFlags = 0x4L;
        }
        // invalidate the included bindings too.
        this.progressView.invalidateAll();
        this.errorView.invalidateAll();
        requestRebind();
    }

    private SwipeListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // localFieldCount is 2. The slot order (2, 4, 1, 5, 3) follows SwipeListBindingBase's
        // parameters, with the footer LinearLayout becoming container.
        super(bindingComponent, root, 2
                // bind views to bindings[] which is set to local variables
                , (TopErrorBindingBase) bindings[2]
                , (ListView) bindings[4]
                , (ButtonBarBinding) bindings[1]
                , (LinearLayout) bindings[5]
                , (SwipeRefreshLayout) bindings[3]);

        // The children are registered before the root tag is set and before invalidateAll runs
        // over them.
        setContainedBinding(this.errorView);
        setContainedBinding(this.progressView);

        // Kept only to clear its tag. It is not exposed.
        rootLayout = (RelativeLayout) bindings[0];
        rootLayout.setTag(null);

        // keep this binding as the tag of the root view.
        setRootTag(root);

        // Invalidates this binding and both children, so the first pass covers all of them.
        invalidateAll();
    }

}
