/*
 * Gives the fragment Hilt injection. It lazily builds a FragmentComponentManager, wraps the host
 * context so lookups go through the fragment's component, and injects once on attach. Both
 * onAttach overloads build the wrapper and then call injectIfNeeded, whose flag makes the second
 * call do nothing. getContext and onGetLayoutInflater hand out wrapped contexts, so views inflated
 * here can reach the component too. Subclasses may replace injectIfNeeded or
 * createComponentManager.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import jp.co.weltalin.android.ybuzzdetection.BaseFragment;

abstract class GeneratedFragmentBase extends BaseFragment implements GeneratedComponentManager {
  // A lazily-created component manager for this Fragment.
  private volatile FragmentComponentManager componentManager;

  // Guards the lazy creation of the component manager.
  private final Object managerLock = new Object();

  // Whether injection has run.
  private boolean injected = false;

  private void initContextWrapper() {
    if (contextWrapper == null) {
      // Built once from the host context and kept for the fragment's life; the check in
      // onAttach(Activity) ensures a reattach reuses it only with the same activity.
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
     }
   }

  protected void injectIfNeeded() {
    if (!injected) {
      // The flag is set first, so the second onAttach overload in the same attach does nothing.
      injected = true;
      BaseWebFragmentInjector injector = (BaseWebFragmentInjector) generatedComponent();
      UnsafeCasts.unsafeCast(this);
      injector.inject((BaseWebFragment) this);
    }
  }

  /**
   * {@inheritDoc}
   * @return The context, injected if not otherwise set.
   */
  @Override
  public Context getContext() {
    // Returns null whenever the host context is gone. Otherwise it returns the wrapper.
    if (super.getContext() == null) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // View models get Hilt's factory, which delegates to the default factory for types that Hilt
    // does not provide.
    return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
  }

  @Override
  public final Object generatedComponent() {
    return getComponentManager().generatedComponent();
  }

  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    injectIfNeeded();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    // Wraps the inflater's context so views inflated through this fragment can reach its
    // component.
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(localInflater, this));
  }

  public final FragmentComponentManager getComponentManager() {
    // Double-checked locking: the volatile field is read without the lock, then checked again
    // under managerLock, so only one manager is made.
    if (componentManager == null) {
      synchronized (managerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  /**
   * Creates a new component manager that resolves the component.
   */
  protected FragmentComponentManager createComponentManager() {
    return new FragmentComponentManager(this);
  }

  private ContextWrapper contextWrapper;

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fails fast if the fragment is attached again to an activity other than the one its kept
    // wrapper belongs to.
    Preconditions.checkState(
        contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
    initContextWrapper();
    injectIfNeeded();
  }
}
