/*
 * Injects a ThemeBrowserActivity through its Hilt component once a context is available. The
 * constructor adds a listener that calls inject, and that call reaches this override.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.UnsafeCasts;

abstract class GeneratedThemeBrowserActivity extends YBuzzDetectionNoSearchBarBrowserActivity {
  private boolean injected2 = false;

  GeneratedThemeBrowserActivity() {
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
    // The injected2 flag lets only the first call run, even though this class's listener and its
    // parent's listener both call inject.
    if (!injected2) {
      injected2 = true;
      UnsafeCasts.unsafeCast(this);
      // The component is cast to ThemeBrowserActivityInjector, which fills the activity's fields,
      // such as tracker through ThemeBrowserActivityHelper.
      ThemeBrowserActivityInjector injector = (ThemeBrowserActivityInjector) ((GeneratedComponentManager) this).generatedComponent();
      UnsafeCasts.unsafeCast(this);
      injector.injectThemeBrowser((ThemeBrowserActivity) this);
    }
  }
}
