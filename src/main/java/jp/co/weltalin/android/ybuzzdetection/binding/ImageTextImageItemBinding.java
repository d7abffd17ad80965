/*
 * Binds a LinearLayout row holding an image, a text and a second image, found by id and handed to
 * IconTextHeaderBinding. The public constructor maps the tree into four slots. The private one
 * casts slots 1 to 3 and passes them in order, stores the binding on the root and invalidates it.
 * executeBindings has nothing to set, so it just clears the pending flag.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ImageTextImageItemBinding extends IconTextHeaderBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    private long mDirtyFlags = -1L;

    private final LinearLayout mboundView0;

    static {
        sViewsWithIds.put(2131296457, 1);
        sViewsWithIds.put(2131296720, 2);
        sViewsWithIds.put(2131296927, 3);
    }

    public ImageTextImageItemBinding(DataBindingComponent bindingComponent, View root) {

        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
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

    private ImageTextImageItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {

        // The order is image, text, image, matching slots 1, 2 and 3. Both ImageView arguments
        // have the same type, so swapping them would compile but bind the wrong view.
        super(bindingComponent, root, 0, ((android.widget.ImageView) bindings[1]), ((android.widget.TextView) bindings[2]), ((android.widget.ImageView) bindings[3]));
        this.mboundView0 = ((android.widget.LinearLayout) bindings[0]);
        this.mboundView0.setTag(null);
        setRootTag(root);

        invalidateAll();
    }

}
