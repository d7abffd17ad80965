/*
 * Abstract binding for a layout with one TextView field and one boolean variable, flag. setFlag is
 * left to a subclass, which keeps the value in the protected field for its rebind pass.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class FlagTextBinding extends ViewDataBinding {

  protected boolean flag;

  public final TextView textView;

  protected FlagTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textView = textView;
  }

  public abstract void setFlag(boolean flag);
}
