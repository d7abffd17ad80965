/*
 * Exposes a list screen's RecyclerView, its SwipeRefreshLayout and the binding of an included
 * layout as public final fields. A subclass finds the views and the nested ContainerBinding and
 * passes them to the protected constructor. The constructor stores them without binding any data.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class ListScreenBinding extends ViewDataBinding {

  public final ContainerBinding includedContent;

  public final RecyclerView recyclerView;

  public final SwipeRefreshLayout swipeRefresh;

  protected ListScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, ContainerBinding includedContent,
      SwipeRefreshLayout swipeRefresh) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.includedContent = includedContent;
    this.swipeRefresh = swipeRefresh;
  }
}
