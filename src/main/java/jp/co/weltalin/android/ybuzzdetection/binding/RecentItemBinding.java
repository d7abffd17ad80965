/*
 * Binds one recent-topic card. mapBindings finds the root and six views by id, and the constructor
 * casts each slot into its field. A dirty flag records only whether a rebind is pending;
 * executeBindings clears it and sets nothing on the views.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.ybuzzdetection.R;

/**
 * Binding for watch_detail_recent_topics: one recent topic card.
 */
public class RecentItemBinding extends ViewDataBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Six ids in slots 1 to 6 plus the root at 0 give the 7 slots asked of mapBindings. A slot
        // whose id is not found in the layout stays null.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.cardView, 1);
        sViewsWithIds.put(R.id.titleText, 2);
        sViewsWithIds.put(R.id.contentText, 3);
        sViewsWithIds.put(R.id.mediaContainer, 4);
        sViewsWithIds.put(R.id.movieIcon, 5);
        sViewsWithIds.put(R.id.thumbnailView, 6);
    }

    public final com.google.android.material.card.MaterialCardView cardView;
    public final android.widget.TextView titleText;
    public final android.widget.TextView contentText;
    public final android.widget.FrameLayout mediaContainer;
    public final android.widget.ImageView movieIcon;
    public final com.google.android.material.imageview.ShapeableImageView thumbnailView;
    private final android.widget.LinearLayout rootView;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public RecentItemBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private RecentItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        // Each cast must match the view type in the layout, or construction fails with
        // ClassCastException.
        this.cardView = (com.google.android.material.card.MaterialCardView) bindings[1];
        this.titleText = (android.widget.TextView) bindings[2];
        this.contentText = (android.widget.TextView) bindings[3];
        this.mediaContainer = (android.widget.FrameLayout) bindings[4];
        this.movieIcon = (android.widget.ImageView) bindings[5];
        this.thumbnailView = (com.google.android.material.imageview.ShapeableImageView) bindings[6];
        this.rootView = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared here and replaced by setRootTag, which lets the binding be
        // found again from the root view.
        this.rootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A single bit, as no fields are observed. Any non-zero value means a rebind is
            // pending.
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
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only resets the flag, so hasPendingBindings turns false and no view changes.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
