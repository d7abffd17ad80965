/*
 * Abstract binding for a layout that includes a browser fragment layout beside a container
 * LinearLayout, exposing the included WebBrowserBinding and the container as public final fields.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

public abstract class ItemContainerBinding extends ViewDataBinding {
  public final WebBrowserBinding browserFragment;

  public final LinearLayout container;

  protected ItemContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WebBrowserBinding browserFragment, LinearLayout container) {
    super(_bindingComponent, _root, _localFieldCount);
    this.browserFragment = browserFragment;
    this.container = container;
  }
}
