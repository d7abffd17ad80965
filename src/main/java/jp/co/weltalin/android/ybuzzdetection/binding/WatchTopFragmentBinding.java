/*
 * Binds a screen with a tab row over a pager. mapBindings finds both by id and the constructor
 * stores them in public fields. A dirty flag only records whether a rebind is pending;
 * executeBindings clears it and does not touch the tabs or the pager.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.ybuzzdetection.R;

/**
 * Binding for watch_top_fragment: the theme tabs and their pager.
 */
public class WatchTopFragmentBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Tabs at slot 1 and pager at slot 2, after the root at 0, give 3 slots in all.
        sViewsWithIds.put(R.id.tabLayout, 1);
        sViewsWithIds.put(R.id.viewPager, 2);
    }

    public final com.google.android.material.tabs.TabLayout tabLayout;
    public final androidx.viewpager.widget.ViewPager viewPager;
    private final android.widget.LinearLayout rootView;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public WatchTopFragmentBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private WatchTopFragmentBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.tabLayout = (com.google.android.material.tabs.TabLayout) bindings[1];
        // The view under this id must be an androidx ViewPager or a subclass of it, or the cast
        // throws.
        this.viewPager = (androidx.viewpager.widget.ViewPager) bindings[2];
        this.rootView = (android.widget.LinearLayout) bindings[0];
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        // Asks for a pass on a later frame instead of binding at once.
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
        // False for every id, as there are no variables to receive.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Reset under the lock shared with invalidateAll and hasPendingBindings; nothing else
            // happens in a pass.
            mDirtyFlags = 0;
        }
    }
}
