/*
 * Gives a fragment its own component manager and injects it once when it attaches.
 * componentManager() creates a single FragmentComponentManager on first use and
 * generatedComponent() reads the component from it; inject() casts that to ScreenFragmentComponent
 * and injects this as a BaseMenuFragment. getContext() and the layout inflater hand out contexts
 * wrapped by FragmentComponentManager, and both onAttach overloads create the wrapper before
 * injecting.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

abstract class InjectableFragment extends Fragment implements GeneratedComponentManager<Object> {
  private final Object componentLock = new Object();
  private ContextWrapper contextWrapper;
  private boolean injected = false;
  /**
   * Volatile so the unlocked first check in componentManager() sees a fully built manager written
   * by another thread.
   */
  private volatile FragmentComponentManager componentManager;

  private void initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  @Override
  public Context getContext() {
    // Returns null while detached. Otherwise it returns the same wrapped context.
    if (super.getContext() == null) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  public final FragmentComponentManager componentManager() {
    if (componentManager == null) {
      synchronized (componentLock) {
        // Checked again under the lock so two threads that both saw null do not build two
        // managers.
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((ScreenFragmentComponent) generatedComponent()).inject(UnsafeCasts.<BaseMenuFragment>unsafeCast(this));
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @Override
  public void onAttach(final Context context) {
    // AndroidX Fragment calls onAttach(Activity) from inside onAttach(Context) when the host is an
    // activity, so both overloads usually run; the injected flag keeps that to one injection.
    super.onAttach(context);

    initContextWrapper();
    inject();
  }

  // LayoutInflaters that use an Activity context need to operate on the wrapped context
  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(layoutInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The wrapper is kept across attaches, so reattaching to another activity would leave it
    // pointing at the old one; checkState throws IllegalStateException in that case.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

    initContextWrapper();
    inject();
  }
}
