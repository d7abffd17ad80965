package jp.co.weltalin.android.voice.ui.internal.view;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * A shimmer on a view: its alpha dips and comes back a few times, to draw the eye to it.
 */
public class ShimmerController {
    private static final int PULSES = 3;
    private final long pulseMs;
    private final Map<View, ObjectAnimator> running = new WeakHashMap<>();

    public ShimmerController(Activity activity) {
        pulseMs = 2L * activity.getResources().getInteger(android.R.integer.config_longAnimTime);
    }

    /**
     * Starts the shimmer on the view (again from the start if it runs).
     */
    public void a(View view) {
        b(view);
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1, 0.3f, 1);
        animator.setDuration(pulseMs);
        animator.setRepeatCount(PULSES - 1);
        running.put(view, animator);
        animator.start();
    }

    /**
     * Ends the shimmer on the view, leaving it opaque.
     */
    public void b(View view) {
        ObjectAnimator animator = running.remove(view);
        if (animator != null) {
            animator.cancel();
        }
        view.setAlpha(1);
    }
}
