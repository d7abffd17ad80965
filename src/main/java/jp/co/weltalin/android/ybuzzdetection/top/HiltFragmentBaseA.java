/*
 * Makes this fragment base take part in Hilt injection by hand. On attach it wraps the host
 * context in a component context, then injects once: it casts the fragment component to
 * TopFragmentCallback and passes itself as TopFragment2. The component comes from a
 * FragmentComponentManager that is built lazily under a lock. getContext, the layout inflater and
 * the default ViewModel factory all return wrappers tied to this fragment, so code that uses them
 * gets the wrapped context or factory.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

import jp.co.weltalin.android.ybuzzdetection.BaseFragment;

abstract class HiltFragmentBaseA extends BaseFragment implements GeneratedComponentManager<Object> {

    /**
     * Volatile so that the unlocked first null check in componentManager sees a fully built
     * manager published by another thread.
     */
    private volatile FragmentComponentManager manager;
    private final Object componentLock = new Object();
    private ContextWrapper componentContext;
    /**
     * Guards injectOnce. Both onAttach overloads call it, so without the flag a fragment that
     * passes through both would be injected twice. The flag is never reset, so a later re-attach
     * does not inject again.
     */
    private boolean injected = false;

    /**
     * Reads super.getContext() rather than the override, because the override calls back into this
     * method. The wrapper is built once and kept for the fragment's life.
     */
    private void ensureContextWrapper() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    // Performs member injection only once.
    protected void injectOnce() {
        if (!injected) {
            injected = true;
            TopFragmentCallback injector = (TopFragmentCallback) generatedComponent();
            UnsafeCasts.unsafeCast(this);
            injector.onFragment((TopFragment2) this);
        }
    }

    @Override
    public Context getContext() {
        // Null whenever the base context is gone, as before the first attach. Otherwise the stored
        // wrapper is returned.
        if (super.getContext() == null) {
            return null;
        }
        ensureContextWrapper();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wraps the factory from super through Hilt's DefaultViewModelFactories, so ViewModels
        // requested without an explicit factory go through the wrapper.
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    @Override
    public final Object generatedComponent() {
        return componentManager().generatedComponent();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        ensureContextWrapper();

        injectOnce();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        // Wraps the inflater from super so that layouts inflated for this fragment get a context
        // tied to its component.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(bundle), this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // A wrapper left from an earlier attach must belong to this same activity. Attaching to a
        // different one fails the check.
        Preconditions.checkState(
                componentContext == null || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");

        ensureContextWrapper();

        injectOnce();
    }

    // Lazily creates the component manager with double-checked locking.
    public final FragmentComponentManager componentManager() {
        if (manager == null) {
            synchronized (componentLock) {
                if (manager == null) {
                    manager = createComponentManager();
                }
            }
        }
        return manager;
    }

    /**
     * Called by componentManager under componentLock, and its result is kept. A subclass may
     * override it to supply another manager.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }
}
