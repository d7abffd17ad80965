/*
 * Abstract binding for a swipe-refresh list layout that exposes its ListView and two included
 * bindings used as progress and error areas. Concrete subclasses pass the mapped views and
 * bindings in the constructor's parameter order.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.ListView;

import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class ListWithRefreshBinding extends ViewDataBinding {
  public final TopErrorBindingBase topProgress;

  public final ListView listView;

  public final ButtonBarBinding topError;

  protected ListWithRefreshBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TopErrorBindingBase topProgress, ListView listView, ButtonBarBinding topError,
      SwipeRefreshLayout swipeRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topProgress = topProgress;
    this.listView = listView;
    this.topError = topError;
  }
}
