/*
 * Hilt wiring for SearchFragment on top of BaseSearchFragment. Attaching wraps the host context
 * once through FragmentComponentManager, and inject then fetches the component, casts it to
 * SearchCallback and binds the fragment a single time. While attached, getContext returns that
 * wrapper, and onGetLayoutInflater builds its inflater from a wrapper around the default inflater,
 * so injected views see the fragment component. The manager behind generatedComponent is created
 * lazily with double-checked locking.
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

abstract class HiltSearchFragment extends BaseSearchFragment implements GeneratedComponentManager {

    /**
     * Volatile so the double-checked locking in getComponentManager publishes the manager safely.
     */
    private volatile FragmentComponentManager componentManager;
    private final Object lock = new Object();

    @Nullable
    private ContextWrapper baseContext;

    /**
     * Set on the first inject call so later onAttach calls skip binding.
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
            SearchCallback callback = (SearchCallback) generatedComponent();
            UnsafeCasts.unsafeCast(this);
            // Requires the concrete class to be SearchFragment; the cast throws for any other
            // subclass.
            callback.bindFragment((SearchFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Gives null whenever the fragment has no host. Otherwise the cached wrapper is returned.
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
        // Wraps the inflater from the superclass instead of reusing baseContext, so each call gets
        // its own wrapper.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(savedInstanceState), this));
    }

    public final FragmentComponentManager getComponentManager() {
        if (componentManager == null) {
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
        // Fails with the message below if a wrapper already exists for a different activity, since
        // the cached wrapper would still refer to the old one.
        Preconditions.checkState(
                baseContext == null
                        || FragmentComponentManager.findActivity(baseContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments should not be"
                        + " retained.");
        ensureContextWrapper();
        inject();
    }
}
