/*
 * Finds a RadioGroup and three RadioButtons by id for the SortOptionsBinding fields; the layout
 * has no variables, so rebinding only manages a dirty flag. Construction fills a four-slot array
 * and stores the views. It then stores this binding on the root and requests a first pass.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.ybuzzdetection.R;

public class SortOptionsBindingImpl extends SortOptionsBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.dark_mode, 1);
    sViewsWithIds.put(R.id.light_mode, 2);
    sViewsWithIds.put(R.id.system_mode, 3);
  }

  public SortOptionsBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private SortOptionsBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The parent takes the buttons in system, light, dark order, while the slots run the other
    // way: systemMode gets slot 3 (system_mode), lightMode slot 2 and darkMode slot 1, and the
    // root RadioGroup is slot 0.
    super(bindingComponent, root, 0
        , (RadioButton) bindings[3]
        , (RadioButton) bindings[2]
        , (RadioButton) bindings[1]
        , (RadioGroup) bindings[0]
    );
    themeRadioGroup.setTag(null);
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
    // With no expressions, clearing the flag is the whole pass.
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
