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

/**
 * Base class that owns a component manager and injects the fields of RailDelayFragment.
 */
abstract class InjectableComponentFragment extends BaseFragment implements GeneratedComponentManager<Object> {

    /**
     * Wrapped context returned by getContext; created on first attach or first getContext call
     * with a host, then reused.
     */
    private ContextWrapper componentContext;

    // This is set to true once we know we should have an injected context (in onAttach).
    private boolean injected = false;

    private void initContext() {
        if (componentContext == null) {
            componentContext = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    /**
     * Injects the fields of this fragment.
     */
    protected void inject() {
        // Both onAttach overloads reach this, so the flag limits injection to one run.
        if (!injected) {
            injected = true;
            // The object from generatedComponent() must implement RailFragmentComponent, and this must be a
            // RailDelayFragment, or the casts throw ClassCastException.
            RailFragmentComponent component = ((RailFragmentComponent) generatedComponent());
            UnsafeCasts.unsafeCast(this);
            component.inject((RailDelayFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // While the fragment has no host, callers get null instead of a wrapper around null or
        // the old host.
        if (super.getContext() == null) {
            return null;
        } else {
            initContext();
            return componentContext;
        }
    }

    @Override
    public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        // Wrap the default ViewModel factory
        return DefaultViewModelFactories.getFragmentFactory(this, super.getDefaultViewModelProviderFactory());
    }

    /**
     * Delegates to the lazily created component manager, so the first call creates the manager.
     */
    @Override
    public final Object generatedComponent() {
        return getComponentManager().generatedComponent();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initContext();
        inject();
    }

    @Override
    public LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater superLayoutInflater = super.onGetLayoutInflater(savedInstanceState);
        return LayoutInflater.from(
                FragmentComponentManager.createContextWrapper(superLayoutInflater, this));
    }

    /**
     * Returns the component manager for this.
     */
    public final FragmentComponentManager getComponentManager() {
        // Double-checked locking: the volatile read skips the lock once the manager is set, and
        // the second check under the lock stops two threads from each creating one.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = createComponentManager();
                }
            }
        }
        return componentManager;
    }

    /**
     * Creates the component manager. This method can be overridden for a custom implementation.
     */
    protected FragmentComponentManager createComponentManager() {
        return new FragmentComponentManager(this);
    }

    /*
     * Checks that the fragment is attached to the same activity each time onAttach is called,
     * then injects on the first call.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Passes on the first attach because the wrapper is still null; afterwards the activity
        // must match the wrapper's.
        Preconditions.checkState(
                componentContext == null
                        || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContext();
        inject();
    }

    /**
     * Volatile so a manager set by one thread is seen fully built by others in the unlocked check.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();
}
