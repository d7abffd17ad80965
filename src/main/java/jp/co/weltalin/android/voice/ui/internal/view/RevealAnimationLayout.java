package jp.co.weltalin.android.voice.ui.internal.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Shows itself, background and children, through a circle that grows from a point until it covers
 * the layout (q, r), or that shrinks back into that point (f).
 */
public class RevealAnimationLayout extends FrameLayout {
    private static final long DURATION_MS = 400;
    private final Path clip = new Path();
    /**
     * The circle's centre; NaN stands for the layout's centre, which is known only once it is laid
     * out.
     */
    private float centerX = Float.NaN;
    private float centerY = Float.NaN;
    /**
     * 0 = nothing shown, 1 = all shown.
     */
    private float fraction = 1;
    private ValueAnimator animator;

    public RevealAnimationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * Reveals from (x, y), in the layout's coordinates.
     */
    public void q(float x, float y, RevealListener listener) {
        centerX = x;
        centerY = y;
        animate(0, 1, listener);
    }

    /**
     * Reveals from the centre.
     */
    public void r(RevealListener listener) {
        q(Float.NaN, Float.NaN, listener);
    }

    /**
     * Hides into the point it was revealed from.
     */
    public void f(RevealListener listener) {
        animate(fraction, 0, listener);
    }

    private void animate(float from, float to, final RevealListener listener) {
        if (animator != null) {
            animator.cancel();
        }
        fraction = from;
        animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener((ValueAnimator animation) -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && (listener != null)) {
                    listener.onAnimationEnd();
                }
            }
        });
        animator.start();
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (fraction >= 1) {
            super.draw(canvas);
            return;
        }
        float x = Float.isNaN(centerX) ? getWidth() / 2f : centerX;
        float y = Float.isNaN(centerY) ? getHeight() / 2f : centerY;
        // The farthest corner from the centre is the radius that covers the layout.
        float radius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        clip.reset();
        clip.addCircle(x, y, radius * fraction, Path.Direction.CW);
        int saved = canvas.save();
        canvas.clipPath(clip);
        super.draw(canvas);
        canvas.restoreToCount(saved);
    }
}
