/*
 * Adds context wrapping and one-time injection to a BaseFragment. getContext() and the layout
 * inflater return contexts wrapped by FragmentComponentManager, with the stored wrapper created
 * once on first use. Both onAttach overloads create the wrapper and then call inject(), which
 * casts the fragment to GeneratedComponentManager, takes its component as PageFragmentComponent
 * and injects this as a WatchThemeFragment.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

abstract class InjectablePageFragment extends BaseFragment {
  private boolean injected = false;
  private ContextWrapper contextWrapper;

  private void initContextWrapper() {
    if (contextWrapper == null) {
      contextWrapper = FragmentComponentManager.createContextWrapper(super.getContext(), this);
    }
  }

  @Override
  public Context getContext() {
    // Null while detached. Otherwise it returns the single wrapped context.
    if (super.getContext() == null) {
      return null;
    }
    initContextWrapper();
    return contextWrapper;
  }

  @Override
  protected void inject() {
    if (!injected) {
      injected = true;
      PageFragmentComponent component = ((PageFragmentComponent) ((GeneratedComponentManager<?>) UnsafeCasts.unsafeCast(this)).generatedComponent());
      component.inject(UnsafeCasts.<WatchThemeFragment>unsafeCast(this));
    }
  }

  @Override
  public void onAttach(final Context context) {
    // If this call reaches AndroidX Fragment.onAttach(Context), that calls onAttach(Activity) when
    // hosted by an activity, so injection usually happens there and the inject() below returns at
    // once.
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
    // Throws IllegalStateException when an existing wrapper belongs to a different activity than
    // the one now attaching.
    Preconditions.checkState(contextWrapper == null || FragmentComponentManager.findActivity(contextWrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");

    initContextWrapper();
    inject();
  }
}
