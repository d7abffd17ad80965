package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

/**
 * Binding for a radio group holding three sort options.
 */
public abstract class SortOptionsBinding extends ViewDataBinding {

  public final RadioButton option1;

  public final RadioButton option2;

  public final RadioButton option3;

  public final RadioGroup optionGroup;

  protected SortOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioButton option1, RadioButton option2, RadioButton option3, RadioGroup optionGroup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.option1 = option1;
    this.option2 = option2;
    this.option3 = option3;
    this.optionGroup = optionGroup;
  }

  /**
   * Inflates with the default binding component and attaches to no parent.
   */
  public static SortOptionsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SortOptionsBinding inflate(LayoutInflater inflater, Object component) {
    // The root is not attached to a parent because attachToParent is false. The caller must add
    // getRoot() to a container itself.
    return (SortOptionsBinding) ViewDataBinding.inflateInternal(inflater, 2131493045, null, false,
        component);
  }
}
