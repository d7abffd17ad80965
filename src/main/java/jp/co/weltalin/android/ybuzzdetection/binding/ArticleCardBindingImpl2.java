/*
 * Binds a BuzzItem to an article card. setModel, or setVariable with BR.article, stores the item,
 * marks bit 0x1 dirty and requests a rebind. executeBindings later snapshots and clears the flags
 * under the lock, derives three icon visibilities, the title's line limit and three strings from
 * the item, and writes them to the views. The dirty flags are one long shared by the setter and
 * the binding pass, and every read or write of it is synchronized on the binding.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import jp.co.weltalin.android.ybuzzdetection.BR;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.model.BuzzItem;

public class ArticleCardBindingImpl2 extends ArticleCardBinding2  {

    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Views reached by id take slots 7 to 10, after the root in slot 0 and the six views in
        // slots 1 to 6.
        sViewsWithIds.put(R.id.cardView, 7);
        sViewsWithIds.put(R.id.contentLayout, 8);
        sViewsWithIds.put(R.id.footer, 9);
        sViewsWithIds.put(R.id.thumbnail, 10);
    }

    public ArticleCardBindingImpl2(DataBindingComponent bindingComponent, View root) {
        // Eleven slots cover the root, the six bound views and the four id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private ArticleCardBindingImpl2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0, the root, becomes metaLayout; slots 1 to 6 fill the icons and text views, and
        // slots 7 to 10 the id-mapped views.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.LinearLayout) bindings[8]
            , (com.google.android.material.card.MaterialCardView) bindings[7]
            , (jp.co.weltalin.android.ybuzzdetection.view.YEllipsizingTextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[9]
            , (com.google.android.material.imageview.ShapeableImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // Each view that receives bound values has its lookup tag cleared once mapBindings has
        // found it.
        this.leadingIcon.setTag(null);
        this.trailingIcon.setTag(null);
        this.badgeIcon.setTag(null);
        this.titleText.setTag(null);
        this.metaLayout.setTag(null);
        this.countText.setTag(null);
        this.dateText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 makes a rebind run even with no model set, so executeBindings still
                // enters its 0x3 branch and applies the defaults.
                dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setModel(BuzzItem Model) {
        this.item = Model;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        // Listeners on this binding are told that property id 1 changed before the rebind is
        // scheduled.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Only BR.article is accepted: a value of another type makes the cast throw
        // ClassCastException, and any other id returns false.
        if (BR.article == variableId) {
            setModel((BuzzItem) variable);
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing inside one lock means a setModel arriving during this pass sets
            // a fresh bit and triggers another pass rather than being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The field is read once, so every value below comes from the same item even if setModel
        // replaces it meanwhile.
        BuzzItem model = item;
        BuzzItem.ArrowDirection modelArrowDirection = null;
        String modelBadge = null;
        String modelDate = null;
        int modelCount = 0;
        String modelTitle = null;
        String modelCountText = null;
        boolean showLeadingIcon = false;
        boolean showTrailingIcon = false;
        boolean showBadgeIcon = false;
        boolean hasBadge = false;
        int leadingIconVisibility = 0;
        int trailingIconVisibility = 0;
        int badgeIconVisibility = 0;
        int titleMaxLines = 0;

        // Both bit 0x1 (new model) and bit 0x2 (invalidateAll) lead here.
        if ((dirtyFlags & 0x3L) != 0) {
                // With a null model every value keeps its default: no arrow, no thumbnail, count 0
                // and null texts.
                if (model != null) {
                    // read model.arrow
                    modelArrowDirection = model.arrow;
                    // read model.thumbnailUrl
                    modelBadge = model.thumbnailUrl;
                    // read model.description
                    modelDate = model.description;
                    // read model.ranking
                    modelCount = model.ranking;
                    // read model.buzzWord
                    modelTitle = model.buzzWord;
                }

                // A null arrow leaves all three show flags false, so every icon ends up GONE.
                if (modelArrowDirection != null) {
                    showBadgeIcon = modelArrowDirection.showsBadgeIcon();
                    showLeadingIcon = modelArrowDirection.showsLeadingIcon();
                    showTrailingIcon = modelArrowDirection.showsTrailingIcon();
                }
            // These extra bits go only into the local copy and record which branch was taken; the
            // views are driven by the booleans below.
            if((dirtyFlags & 0x3L) != 0) {
                if(showBadgeIcon) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(showLeadingIcon) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
            if((dirtyFlags & 0x3L) != 0) {
                if(showTrailingIcon) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }

                // TextUtils.isEmpty treats both null and "" as no thumbnail.
                hasBadge = !TextUtils.isEmpty(modelBadge);
                // A ranking of 0, including the null-model default, is shown as "0".
                modelCountText = Integer.toString(modelCount);
            // GONE rather than INVISIBLE, so a hidden icon takes no space in the layout.
            badgeIconVisibility = showBadgeIcon ? View.VISIBLE : View.GONE;
            leadingIconVisibility = showLeadingIcon ? View.VISIBLE : View.GONE;
            trailingIconVisibility = showTrailingIcon ? View.VISIBLE : View.GONE;
            // Example: a thumbnailUrl of "" gives hasBadge false and a two-line title, while any
            // non-empty string gives three lines.
            if((dirtyFlags & 0x3L) != 0) {
                if(hasBadge) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            // the title gets one more line when the item has a thumbnail
            titleMaxLines = hasBadge ? 3 : 2;
        }
        if ((dirtyFlags & 0x3L) != 0) {
            this.leadingIcon.setVisibility(leadingIconVisibility);
            this.trailingIcon.setVisibility(trailingIconVisibility);
            this.badgeIcon.setVisibility(badgeIconVisibility);
            this.titleText.setMaxLines(titleMaxLines);
            // The binding adapter skips the update when the text is unchanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, modelTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.countText, modelCountText);
            // The date view shows the item's description field.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.dateText, modelDate);
        }
    }
    // dirty flag
    private  long dirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): model
        flag 1 (0x2L): null
        flag 2 (0x4L): !model.arrowDirection.showsLeadingIcon()
        flag 3 (0x8L): model.arrowDirection.showsLeadingIcon()
        flag 4 (0x10L): !model.arrowDirection.showsTrailingIcon()
        flag 5 (0x20L): model.arrowDirection.showsTrailingIcon()
        flag 6 (0x40L): model.thumbnailUrl is empty
        flag 7 (0x80L): model.thumbnailUrl is not empty
        flag 8 (0x100L): !model.arrowDirection.showsBadgeIcon()
        flag 9 (0x200L): model.arrowDirection.showsBadgeIcon()
    flag mapping end*/
}
