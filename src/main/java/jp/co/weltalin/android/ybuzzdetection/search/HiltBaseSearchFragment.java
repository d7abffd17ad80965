/*
 * Adds Hilt wiring to BaseSearchFragment for FavoriteFragment. Both onAttach overloads build a
 * FragmentComponentManager context wrapper and then run a one-time inject, which casts the
 * component to FavoriteFragmentBinder and binds this fragment. While the fragment is attached,
 * getContext returns that wrapper, and onGetLayoutInflater inflates through a wrapper, so inflated
 * views resolve through the fragment component. The component manager is built on first use under
 * a lock, and ViewModels come from Hilt's fragment factory wrapping the default one.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

abstract class HiltBaseSearchFragment extends BaseSearchFragment implements GeneratedComponentManager {

    /**
     * Volatile for the unlocked first check in getComponentManager.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object lock = new Object();

    @Nullable
    private ContextWrapper baseContext;

    /**
     * One-shot flag: attaching can run through both onAttach overloads, and binding must happen
     * only once per instance.
     */
    private boolean injected = false;

    private void ensureContextWrapper() {
        if (baseContext == null) {
            baseContext = FragmentComponentManager.createContextWrapper(
                    super.getContext(), this);
        }
    }

    @CallSuper
    protected void inject() {
        if (!injected) {
            injected = true;
            FavoriteFragmentBinder callback = (FavoriteFragmentBinder) generatedComponent();
            UnsafeCasts.unsafeCast(this);
            // Valid only when the concrete subclass is FavoriteFragment; for any other subclass
            // this cast throws.
            callback.bindFragment((FavoriteFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Without a host this returns null like Fragment. Otherwise the kept wrapper is returned.
        if (super.getContext() == null) {
            return null;
        }
        ensureContextWrapper();
        return baseContext;
    }

    @NonNull
    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @CallSuper
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ensureContextWrapper();
        inject();
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@NonNull Bundle savedInstanceState) {
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
            // The second null check inside the lock keeps two racing threads from each creating a
            // manager.
            synchronized (lock) {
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

    @CallSuper
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Accepts the attach only if no wrapper exists yet or the wrapper's activity is this same
        // activity; otherwise it fails with the message below.
        Preconditions.checkState(
                baseContext == null
                        || FragmentComponentManager.findActivity(baseContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be"
                        + " retained.");
        ensureContextWrapper();
        inject();
    }
}
