/*
 * Binds a RelativeLayout root holding an included browser layout and a banner view. The included
 * browser binding is linked to this one, so invalidating, checking and running bindings here also
 * reach it.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.ybuzzdetection.R;

/**
 * Binding for browser_rail_fragment: the browser layout included under the root, and the banner.
 */
public class RailBrowserBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Size 3 equals the slot count given to mapBindings: the root at 0, the included browser
        // at 1 as a WebBrowserBinding, and the banner at 2 from the id map.
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        sIncludes.setIncludes(0,
            new String[] {"browser_fragment"},
            new int[] {1},
            new int[] {R.layout.browser_fragment});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.banner, 2);
    }

    public final android.view.View banner;
    public final WebBrowserBinding browser;
    private final android.widget.RelativeLayout rootView;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public RailBrowserBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private RailBrowserBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, so the bit invalidateAll uses is 0x2, the next one up.
        super(bindingComponent, root, 1);
        this.banner = (android.view.View) bindings[2];
        this.browser = (WebBrowserBinding) bindings[1];
        this.rootView = (android.widget.RelativeLayout) bindings[0];
        this.rootView.setTag(null);
        // The link is made before invalidateAll, whose call to browser.invalidateAll then routes
        // the browser's rebind request through this binding.
        setContainedBinding(this.browser);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x2L;
        }
        browser.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Reports pending work in the browser binding too, even when this binding's own flag is
        // clear.
        if (browser.hasPendingBindings()) {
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
        // Clears this binding's own flag first, then runs the browser's bindings in the same pass.
        executeBindingsOn(browser);
    }
}
