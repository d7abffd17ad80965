package jp.co.weltalin.android.ybuzzdetection.top;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.Preconditions;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class that injects the fields of TopWebFragment once it is attached.
 */
abstract class InjectableFragment extends BaseWebFragment {

    /**
     * Wrapped context returned by getContext; built lazily from the host context and kept after
     * the first attach.
     */
    private ContextWrapper componentContext2;
    // This is set to true once we know we should have an injected context (in onAttach).
    private boolean injected7 = false;

    /**
     * Does nothing once the wrapper exists, so a later attach keeps the first wrapper.
     */
    private void initContext() {
        if (componentContext2 == null) {
            componentContext2 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    @Override
    protected void inject() {
        // Both onAttach overloads call this, and the flag keeps injection to a single run.
        if (!injected7) {
            injected7 = true;
            UnsafeCasts.unsafeCast(this);
            FragmentInjector injector = (FragmentInjector) ((GeneratedComponentManager<?>) this).generatedComponent();
            UnsafeCasts.unsafeCast(this);
            injector.injectFragment((TopWebFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Without a host, callers get null rather than a wrapper around a null or old context.
        if (super.getContext() == null) {
            return null;
        } else {
            initContext();
            return componentContext2;
        }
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

    /*
     * Checks that the fragment is attached to the same activity each time onAttach is called,
     * then injects on the first call.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // On the first attach the wrapper is still null and the check passes; later attaches must
        // come from the same activity.
        Preconditions.checkState(
                componentContext2 == null
                        || FragmentComponentManager.findActivity(componentContext2) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContext();
        inject();
    }
}
