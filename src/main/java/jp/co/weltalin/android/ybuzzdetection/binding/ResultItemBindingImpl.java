/*
 * Binds one result row from an item and an expanded flag. Each setter stores its value in the
 * parent's field, sets its own dirty bit and requests a rebind; executeBindings then snapshots and
 * clears the bits and updates only the views whose inputs changed. The expanded flag drives the
 * visibility of the inner container and the action button, while the item drives the title count,
 * its visibility, the description text and the container's background and tint.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.ybuzzdetection.BR;
import jp.co.weltalin.android.ybuzzdetection.model.FavoriteItem;

public class ResultItemBindingImpl extends ResultItemBinding {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    private final android.widget.LinearLayout container2;

    public ResultItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ResultItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[1]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.titleView.setTag(null);
        this.container.setTag(null);
        this.actionButton.setTag(null);
        this.descriptionView.setTag(null);
        // The root row, from slot 0, is kept separately from the inner container in slot 1.
        this.container2 = (android.widget.LinearLayout) bindings[0];
        this.container2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only the rebind-everything bit, which both masks in executeBindings
                // include, so every view is refreshed.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets bit 0x1 under the lock, then notifies listeners and schedules a rebind; the view
     * changes happen later in executeBindings.
     */
    @Override
    public void setExpanded(boolean Expanded) {
        this.expanded = Expanded;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }
    @Override
    public void setItem(jp.co.weltalin.android.ybuzzdetection.model.FavoriteItem Item) {
        this.item = Item;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Returns true only for the two known variable ids; for the expanded id the value must be
        // a non-null Boolean, since unboxing null throws NullPointerException.
        if (BR.expanded == variableId) {
            setExpanded((Boolean) variable);
        } else if (BR.item == variableId) {
            setItem((jp.co.weltalin.android.ybuzzdetection.model.FavoriteItem) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags in one locked step, so a setter that runs during binding
        // sets a fresh bit and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean expanded = this.expanded;
        FavoriteItem item = this.item;
        int itemActionVisibleVISIBLEInvisible = 0;
        int expandedVISIBLEInvisible = 0;
        int expandedVISIBLEInvisible1 = 0;
        java.lang.String itemTitle = null;
        java.lang.String itemComment = null;
        android.graphics.drawable.Drawable containerAndroidContentContextGetDrawableItemOpenablePratioEnabledButtonPratio = null;
        int containerAndroidColorBlackColorWhiteItemOpenablePratioEnabledColorPratio = 0;

        // Mask 0x5 is the expanded bit or the rebind-everything bit.
        if ((dirtyFlags & 0x5L) != 0) {
            if ((dirtyFlags & 0x5L) != 0) {
                if (expanded) {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            }
                // action button: shown only while expanded
                expandedVISIBLEInvisible = ((expanded) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                // container: hidden while expanded
                expandedVISIBLEInvisible1 = ((expanded) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // Mask 0x6 is the item bit or the rebind-everything bit; for example, setItem alone gives
        // 0x2, so this block runs and the expanded block is skipped.
        if ((dirtyFlags & 0x6L) != 0) {
                int itemContentsCount = 0;
                // A null item leaves the count at 0 and both texts null, so the row renders as not
                // openable, with an empty title and description.
                if (item != null) {
                    itemContentsCount = item.getResultsAvailable();
                    itemTitle = String.valueOf(itemContentsCount);
                    itemComment = item.getQuery();
                }

                // A row is openable when the item reports at least one available result: a count
                // of 3 shows the title "3", while 0 hides the title.
                boolean itemOpenable = itemContentsCount > 0;
            if((dirtyFlags & 0x6L) != 0) {
                if(itemOpenable) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x1000L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x200L;
                        dirtyFlags |= 0x800L;
                }
            }
                // INVISIBLE rather than GONE keeps the title's space in the layout when it is
                // hidden.
                itemActionVisibleVISIBLEInvisible = ((itemOpenable) ? (android.view.View.VISIBLE) : (android.view.View.INVISIBLE));
                // The drawable and the tint colour are picked by the same openable test, so
                // background and tint always change together.
                containerAndroidContentContextGetDrawableItemOpenablePratioEnabledButtonPratio = androidx.appcompat.content.res.AppCompatResources.getDrawable(this.container.getContext(), itemOpenable ? 2131230949 : 2131230931);
                containerAndroidColorBlackColorWhiteItemOpenablePratioEnabledColorPratio = getColorFromResource(this.container, itemOpenable ? 2131100277 : 2131100291);
        }
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, itemTitle);
            this.titleView.setVisibility(itemActionVisibleVISIBLEInvisible);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.container, containerAndroidContentContextGetDrawableItemOpenablePratioEnabledButtonPratio);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.descriptionView, itemComment);
            // setBackgroundTintList exists only from API 21, so older devices keep the untinted
            // background.
            if(getBuildSdkInt() >= 21) {
                this.container.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(containerAndroidColorBlackColorWhiteItemOpenablePratioEnabledColorPratio));
            }
        }
        if ((dirtyFlags & 0x5L) != 0) {
            this.container.setVisibility(expandedVISIBLEInvisible1);
            this.actionButton.setVisibility(expandedVISIBLEInvisible);
        }
    }
	// dirty flag: 0x1 expanded, 0x2 item, 0x4 rebind everything
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
