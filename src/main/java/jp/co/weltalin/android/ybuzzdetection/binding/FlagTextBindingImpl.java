/*
 * Shows or hides a divider view according to the boolean flag. setFlag and setVariable store the
 * value and raise dirty bit 0x1, while invalidateAll raises bit 0x2. The next executeBindings pass
 * reads the flag and sets the divider to VISIBLE or GONE. mapBindings places the root, the divider
 * and the TextView in a three-slot array.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import jp.co.weltalin.android.ybuzzdetection.BR;
import jp.co.weltalin.android.ybuzzdetection.R;

public class FlagTextBindingImpl extends FlagTextBinding {

  private static final ViewDataBinding.IncludedLayouts sIncludes;

  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.flag_text, 2);
  }

  // views
  private final LinearLayout mboundView0;

  /**
   * Slot 1 of the bindings array; it is the only view whose state executeBindings changes.
   */
  private final View divider;

  public FlagTextBindingImpl(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
  }

  private FlagTextBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
    );
    mboundView0 = (LinearLayout) bindings[0];
    mboundView0.setTag(null);
    divider = (View) bindings[1];
    divider.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Bit 0x2 means everything is stale, so the next pass recomputes the divider even if setFlag
      // was never called; with flag still false, the divider becomes GONE.
      mDirtyFlags = 0x2L;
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
  public void setFlag(boolean Flag) {
    this.flag = Flag;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    boolean variableSet = true;
    if (BR.flag == variableId) {
      // The cast unboxes a Boolean, so a null value throws NullPointerException; an id other than
      // BR.flag returns false and changes nothing.
      setFlag((Boolean) variable);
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
    // Copying and clearing the flags under the lock means a setFlag call made during this pass
    // raises a fresh bit for the next rebind instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    boolean flag = this.flag;
    int flagViewVISIBLEViewGONE = 0;

    if ((dirtyFlags & 0x3L) != 0) {

	  // read flag ? View.VISIBLE : View.GONE
	  flagViewVISIBLEViewGONE = flag ? View.VISIBLE : View.GONE;
	if((dirtyFlags & 0x3L) != 0) {
	  if(flag) {
	    dirtyFlags |= 0x8L;
	  }
	  else {
	    dirtyFlags |= 0x4L;
	  }
	}
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // Example: after setFlag(true) the copied flags are 0x1, and 0x1 & 0x3 is nonzero, so the
      // divider becomes VISIBLE.
      this.divider.setVisibility(flagViewVISIBLEViewGONE);
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): flag
      flag 1 (0x2L): null
      flag 2 (0x4L): flag ? View.VISIBLE : View.GONE == false
      flag 3 (0x8L): flag ? View.VISIBLE : View.GONE == true
    flag mapping end*/
}
