/*
 * Abstract binding for a page with two RecyclerViews inside a nested scroll view and a
 * swipe-refresh layout, plus header and footer sections that each contain an included progress
 * binding. Subclasses map the views, pass them in constructor order and they are kept here as
 * public final fields, so callers reach every view and child binding directly.
 */
package jp.co.weltalin.android.ybuzzdetection.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public abstract class RecyclerPageBinding extends ViewDataBinding {
  public final RecyclerView recyclerView;

  public final LinearLayout headerLayout;

  public final FrameLayout frameLayout;

  public final LinearLayout footerLayout;

  public final RecyclerView secondRecyclerView;

  /**
   * Progress binding included in the header section, as wired by the implementation.
   */
  public final ContainerBinding topProgress;

  /**
   * Progress binding included in the footer section.
   */
  public final ContainerBinding bottomProgress;

  public final SwipeRefreshLayout swipeRefresh;

  public final NestedScrollView scrollView;

  protected RecyclerPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, LinearLayout headerLayout, FrameLayout frameLayout,
      LinearLayout footerLayout, RecyclerView secondRecyclerView, ContainerBinding topProgress,
      ContainerBinding bottomProgress, SwipeRefreshLayout swipeRefresh,
      NestedScrollView scrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.headerLayout = headerLayout;
    this.frameLayout = frameLayout;
    this.footerLayout = footerLayout;
    this.secondRecyclerView = secondRecyclerView;
    this.topProgress = topProgress;
    this.bottomProgress = bottomProgress;
    this.swipeRefresh = swipeRefresh;
    this.scrollView = scrollView;
  }
}
