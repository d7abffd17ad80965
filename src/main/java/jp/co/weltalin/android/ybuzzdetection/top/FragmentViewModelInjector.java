/*
 * Static helper that stores an AnalyticsTracker in a TopWebFragment's package-visible viewModel
 * field, which getLogSender then returns.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;

public final class FragmentViewModelInjector {
  public static void injectViewModel(TopWebFragment componentKlass, AnalyticsTracker viewModel) {
    componentKlass.viewModel = viewModel;
  }
}
