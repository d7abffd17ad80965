/*
 * Injects a YBuzzDetectionNoSearchBarBrowserActivity through its Hilt component as soon as a
 * context is available. The constructor registers a listener, and that listener calls inject when
 * the activity's context is ready.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

import jp.co.weltalin.android.ybuzzdetection.BaseTopActivity;

abstract class GeneratedNoSearchBarActivity extends BaseTopActivity {
  private boolean injected = false;

  GeneratedNoSearchBarActivity() {
    super();
    registerInjectionListener();
  }

  private void registerInjectionListener() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    // Guarded by the flag, so any call after the first, from the listener or elsewhere, does
    // nothing.
    if (!injected) {
      injected = true;
      UnsafeCasts.unsafeCast(this);
      // The component is cast to NoSearchBarBrowserVisitor and visits this activity to fill its
      // dependencies.
      NoSearchBarBrowserVisitor visitor = (NoSearchBarBrowserVisitor) ((GeneratedComponentManager) this).generatedComponent();
      UnsafeCasts.unsafeCast(this);
      visitor.visit((YBuzzDetectionNoSearchBarBrowserActivity) this);
    }
  }
}
