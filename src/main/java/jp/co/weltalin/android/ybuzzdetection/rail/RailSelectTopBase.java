/*
 * Base for RailSelectTopActivity that adds Dagger Hilt field injection to the shared rail screen
 * logic; a listener registered in the constructor calls inject once the context is available.
 */
package jp.co.weltalin.android.ybuzzdetection.rail;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

abstract class RailSelectTopBase extends jp.co.weltalin.android.ybuzzdetection.rail.RailBaseActivity {
  
  private boolean injected = false;

  RailSelectTopBase() {
    this.registerInjection();
  }

  // コンテキストが利用可能になった時点で依存注入を行う
  private void registerInjection() {
    this.addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        RailSelectTopBase.this.inject();
      }
    });
  }

  @Override
  protected void inject() {
    // The flag limits injection to the first call.
    if (!this.injected) {
      this.injected = true;
      dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
      // This must be a Hilt component manager whose component is a RailSelectTopInjector, and a
      // RailSelectTopActivity, or the casts throw.
      RailSelectTopInjector injector = (RailSelectTopInjector) ((dagger.hilt.internal.GeneratedComponentManager<?>) this).generatedComponent();
      dagger.hilt.internal.UnsafeCasts.unsafeCast(this);
      injector.inject(
          (RailSelectTopActivity) this);
    }

  }
}
