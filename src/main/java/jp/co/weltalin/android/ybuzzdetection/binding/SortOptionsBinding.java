/*
 * Exposes a RadioGroup and its three RadioButtons as public final fields and offers static inflate
 * helpers. The one-argument inflate takes the default component from DataBindingUtil and passes it
 * to the two-argument form. That form inflates a fixed layout and returns the binding cast to this
 * type.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

public abstract class SortOptionsBinding extends ViewDataBinding {

  public final RadioButton systemMode;

  public final RadioButton lightMode;

  public final RadioButton darkMode;

  public final RadioGroup themeRadioGroup;

  protected SortOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton systemMode, RadioButton lightMode, RadioButton darkMode, RadioGroup themeRadioGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.systemMode = systemMode;
    this.lightMode = lightMode;
    this.darkMode = darkMode;
    this.themeRadioGroup = themeRadioGroup;
  }

  public static SortOptionsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SortOptionsBinding inflate(LayoutInflater inflater, Object component) {
    // The parent is null and attachToParent is false, so the caller must add the returned root
    // view to a container itself.
    return (SortOptionsBinding) ViewDataBinding.inflateInternal(inflater, 2131493045, null, false,
        component);
  }
}
