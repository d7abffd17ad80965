/*
 * Replaces the injection of BaseWebFragment's Hilt base with one that binds a
 * YBuzzDetectionBrowserFragment through BrowserFragmentBinder. It keeps its own context wrapper
 * and repeats its parent's attach steps: build the wrapper, then inject once. Because
 * injectIfNeeded is overridden, the parent's onAttach calls also reach this version, and the
 * injected5 flag keeps the binding to one run.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

abstract class GeneratedWebFragment extends BaseWebFragment {
  private boolean injected5 = false;

  GeneratedWebFragment() {
    super();
  }

  @Override
  protected void injectIfNeeded() {
    if (!injected5) {
      injected5 = true;
      UnsafeCasts.unsafeCast(this);
      BrowserFragmentBinder binder = (BrowserFragmentBinder) ((GeneratedComponentManager) this).generatedComponent();
      UnsafeCasts.unsafeCast(this);
      binder.bindBrowser((YBuzzDetectionBrowserFragment) this);
    }
  }

  private ContextWrapper contextWrapper2;
  private void initContextWrapper() {
    if (contextWrapper2 == null) {
      contextWrapper2 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
     }
   }
  /**
   * {@inheritDoc}
   * @return The context, injected if not otherwise set.
   */
  @Override
  public Context getContext() {
    // Returns null once the host context is gone; otherwise it returns this class's own wrapper
    // rather than the parent's.
    if (super.getContext() == null) {
      return null;
    }
    initContextWrapper();
    return contextWrapper2;
  }

  public void onAttach(Context context) {
    super.onAttach(context);
    initContextWrapper();
    injectIfNeeded();
  }

  @Override
  public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    LayoutInflater localInflater = super.onGetLayoutInflater(savedInstanceState);
    return LayoutInflater.from(FragmentComponentManager.createContextWrapper(localInflater, this));
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Fails fast if a kept wrapper belongs to an activity other than the one now attaching.
    Preconditions.checkState(
        contextWrapper2 == null || FragmentComponentManager.findActivity(contextWrapper2) == activity,
        "onAttach called multiple times with different Context! Hilt Fragments should not be"
            + " retained.");
    initContextWrapper();
    injectIfNeeded();
  }
}
