/*
 * Exposes two views of a small popup layout as public final fields: its root ConstraintLayout and
 * a TextView. A subclass finds the views and hands them to the protected constructor, which only
 * stores them and binds no data.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class BrowserPopupAddedBinding extends ViewDataBinding {

  public final ConstraintLayout root;

  public final TextView textView;

  protected BrowserPopupAddedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout root, TextView textView, TextView titleText, ImageView titleIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.textView = textView;
  }
}
