/*
 * Wires this fragment base into Hilt member injection without relying on an annotation. On attach
 * it builds a component context wrapper from the host context, then injects once: it casts the
 * fragment component to PopListListener and hands itself over as PopListFragment through
 * onPopListReady. A FragmentComponentManager, created lazily with double-checked locking, supplies
 * that component. getContext, the layout inflater and the default ViewModel factory all return
 * wrappers bound to this fragment.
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

abstract class HiltFragmentBaseB extends BaseFragment implements GeneratedComponentManager<Object> {

    /**
     * Volatile so that the first, unlocked null check in componentManager cannot see a half-built
     * manager.
     */
    private volatile FragmentComponentManager manager;
    private final Object componentLock = new Object();
    private ContextWrapper componentContext;
    /**
     * Set before the injector runs. Both onAttach overloads call injectOnce, and without the flag
     * a fragment reached through both would be injected twice. A re-attach does not inject again
     * because the flag is never cleared.
     */
    private boolean injected = false;

    /**
     * Uses super.getContext() because the overridden getContext would call back in here. Once
     * built, the wrapper is reused.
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
            PopListListener injector = (PopListListener) generatedComponent();
            UnsafeCasts.unsafeCast(this);
            injector.onPopListReady((PopListFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Null whenever no host is attached, otherwise the stored wrapper.
        if (super.getContext() == null) {
            return null;
        }
        ensureContextWrapper();
        return componentContext;
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Routes default ViewModel creation through Hilt's DefaultViewModelFactories, wrapping the
        // factory from super.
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
        // The inflater from super is wrapped so that views inflated for this fragment see its
        // component context.
        return LayoutInflater.from(FragmentComponentManager.createContextWrapper(super.onGetLayoutInflater(bundle), this));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // If a wrapper exists from an earlier attach, its activity must be the one now attaching.
        // Otherwise the check fails.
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
     * Runs once under componentLock from componentManager. Subclasses may override it to return a
     * different manager.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

}
