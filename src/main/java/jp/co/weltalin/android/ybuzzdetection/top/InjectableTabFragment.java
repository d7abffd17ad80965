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
 * Base class that injects the fields of TopFragment once it is attached.
 */
abstract class InjectableTabFragment extends BaseWebFragment {

    /**
     * Wrapped context returned by getContext; created lazily and kept once set.
     */
    private ContextWrapper componentContext3;
    // This is set to true once we know we should have an injected context (in onAttach).
    private boolean injected8 = false;

    /**
     * Does nothing if the wrapper already exists, so repeated attaches keep the first one.
     */
    private void initContext() {
        if (componentContext3 == null) {
            componentContext3 = FragmentComponentManager.createContextWrapper(super.getContext(), this);
        }
    }

    /**
     * Injects the InjectableTabFragment.
     */
    @Override
    protected void inject() {
        // Both onAttach overloads call this; the flag means onTopFragmentReady runs at most once.
        if (!injected8) {
            injected8 = true;
            UnsafeCasts.unsafeCast(this);
            TopFragmentListener component = ((TopFragmentListener) ((GeneratedComponentManager<?>) this).generatedComponent());
            UnsafeCasts.unsafeCast(this);
            // Needs this to be a TopFragment, or the cast throws ClassCastException.
            component.onTopFragmentReady((TopFragment) this);
        }
    }

    @Override
    public Context getContext() {
        // Without a host, getContext returns null.
        if (super.getContext() == null) {
            return null;
        } else {
            initContext();
            return componentContext3;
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
        // The first attach passes because the wrapper is null; later ones must match its activity.
        Preconditions.checkState(
                componentContext3 == null
                        || FragmentComponentManager.findActivity(componentContext3) == activity,
                "onAttach called multiple times with different Context! Hilt Fragments"
                        + " should not be retained.");
        initContext();
        inject();
    }
}
