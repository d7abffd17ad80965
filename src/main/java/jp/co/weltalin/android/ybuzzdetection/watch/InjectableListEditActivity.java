/*
 * Injects the activity once, as soon as it has a context: the constructor registers a
 * context-available listener that calls inject(). The casts assume the runtime object implements
 * GeneratedComponentManager and that its component is a ListEditInjector; otherwise a
 * ClassCastException follows.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;
import jp.co.weltalin.android.ybuzzdetection.BaseTopActivity;

abstract class InjectableListEditActivity extends BaseTopActivity {
  private boolean injected = false;

  InjectableListEditActivity() {
    registerInjector();
  }

  private void registerInjector() {
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @Override
  protected void inject() {
    if (!injected) {
      // Set before injecting, so any repeat call returns at once.
      injected = true;
      ListEditInjector injector = ((ListEditInjector) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent());
      injector.inject(UnsafeCasts.<YBuzzDetectionWatchListEditActivity>unsafeCast(this));
    }
  }
}
