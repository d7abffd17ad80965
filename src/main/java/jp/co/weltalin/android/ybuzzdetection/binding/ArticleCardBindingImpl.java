/*
 * Finds each article card view by id and keeps only dirty-flag bookkeeping, because the layout has
 * no variables or expressions to evaluate. Construction maps the view tree into a seven-slot array
 * and hands the views to the parent constructor. It then stores this binding on the root and marks
 * everything dirty, and later rebind passes only clear that flag.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

import jp.co.weltalin.android.ybuzzdetection.R;

public class ArticleCardBindingImpl extends ArticleCardBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Each id maps to its slot in the array that mapBindings fills; slot 0 is the root
    // LinearLayout.
    sViewsWithIds.put(R.id.title_view, 1);
    sViewsWithIds.put(R.id.date_text, 2);
    sViewsWithIds.put(R.id.source_text, 3);
    sViewsWithIds.put(R.id.image_container, 4);
    sViewsWithIds.put(R.id.article_thumbnail, 5);
    sViewsWithIds.put(R.id.article_title, 6);
  }

  // views
  private final LinearLayout mboundView0;

  public ArticleCardBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }

  private ArticleCardBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slots are passed in the parent's parameter order, not in slot order: titleView gets slot 6
    // (article_title), thumbnailView gets slot 5, and dateText gets slot 2.
    super(bindingComponent, root, 0
        , (TextView) bindings[6]
        , (ShapeableImageView) bindings[5]
        , (FrameLayout) bindings[4]
        , (TextView) bindings[3]
        , (TextView) bindings[2]
        , (MaterialCardView) bindings[1]
    );
    mboundView0 = (LinearLayout) bindings[0];
    // Clears the tag that mapBindings used to find the root view; setRootTag then stores this
    // binding on the root so it can be looked up from the view.
    mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 0x1L;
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
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): null
    flag mapping end*/
}
