/*
 * Injects a YBuzzDetectionRailBrowserActivity through its Hilt component once a context is
 * available. The constructor adds its own listener that calls inject, and the listener calls
 * whichever inject override the object has.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class GeneratedRailBrowserActivity extends YBuzzDetectionNoSearchBarBrowserActivity {
  private boolean injected4 = false;

  GeneratedRailBrowserActivity() {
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
    // The injected4 flag lets only the first call run, even though both this class's listener and
    // its parent's listener call inject.
    if (!injected4) {
      injected4 = true;
      UnsafeCasts.unsafeCast(this);
      // The component is cast to RailBrowserVisitor, which fills this activity's dependencies.
      RailBrowserVisitor visitor = (RailBrowserVisitor) ((GeneratedComponentManager) this).generatedComponent();
      UnsafeCasts.unsafeCast(this);
      visitor.visit((YBuzzDetectionRailBrowserActivity) this);
    }
  }
}
