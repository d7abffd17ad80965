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
 * Base class that owns a component manager and injects the fields of BaseWebFragment.
 */
abstract class InjectableComponentTabFragment extends BaseFragment implements GeneratedComponentManager<Object> {

    /**
     * Wrapped context returned by getContext; built once from the host context and then reused.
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
        // Both onAttach overloads call this; the flag keeps onWebFragmentReady to one call.
        if (!injected) {
            injected = true;
            // The object from generatedComponent() must implement WebFragmentListener, and this must be a
            // BaseWebFragment, or the casts fail.
            WebFragmentListener component = ((WebFragmentListener) generatedComponent());
            UnsafeCasts.unsafeCast(this);
            component.onWebFragmentReady((BaseWebFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Null while there is no host context, even once a wrapper exists.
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
     * Delegates to the component manager, creating it on first use.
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
        // Double-checked locking: the unlocked volatile read is fast once set, and the locked
        // recheck prevents two managers being created.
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
        // Passes on the first attach since the wrapper is null; later attaches must be to the same
        // activity.
        Preconditions.checkState(
                componentContext == null
                        || FragmentComponentManager.findActivity(componentContext) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContext();
        inject();
    }

    /**
     * Volatile so other threads see a fully built manager through the unlocked check.
     */
    private volatile FragmentComponentManager componentManager;

    private final Object componentLock = new Object();
}
