/*
 * Injects a YBuzzDetectionBrowserActivity through its Hilt component once a context is available.
 * The constructor's listener calls inject when the activity's context is ready, and the component,
 * cast to BrowserActivityAware, receives the activity.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import jp.co.weltalin.android.ybuzzdetection.SearchBaseActivity;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class GeneratedYBuzzBrowserActivity extends SearchBaseActivity {
  private boolean injected3 = false;

  GeneratedYBuzzBrowserActivity() {
    super();
    setupInjection();
  }

  private void setupInjection() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    // The injected3 flag lets only the first call run, so later calls change nothing.
    if (!injected3) {
      injected3 = true;
      UnsafeCasts.unsafeCast(this);
      BrowserActivityAware aware = (BrowserActivityAware) ((GeneratedComponentManager) this).generatedComponent();
      UnsafeCasts.unsafeCast(this);
      aware.onAttachActivity((YBuzzDetectionBrowserActivity) this);
    }
  }
}
