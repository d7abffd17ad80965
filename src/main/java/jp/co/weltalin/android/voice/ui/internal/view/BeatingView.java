package jp.co.weltalin.android.voice.ui.internal.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import jp.co.weltalin.android.voice.ui.VoiceConfig;

/**
 * The listening mark: a circle in the mic colour that swells with the voice level and beats while
 * the recognizer listens. x() grows it in; w() folds it away and then tells the listener.
 */
public class BeatingView extends View {
    private static final long BEAT_MS = 600;
    private static final long SIZE_MS = 300;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The voice level, 0 to 1.
     */
    private float level;
    /**
     * The beat, 0 to 1 and back.
     */
    private float beat;
    /**
     * The size against the resting size, for growing in and folding away.
     */
    private float scale = 1;
    private ValueAnimator beatAnimator;
    private ValueAnimator sizeAnimator;

    public BeatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConfig(VoiceConfig config) {
        paint.setColor(config.B());
        invalidate();
    }

    /**
     * Back to rest: no level, no beat, resting size.
     */
    public void s() {
        y();
        if (sizeAnimator != null) {
            sizeAnimator.cancel();
        }
        level = 0;
        scale = 1;
        invalidate();
    }

    /**
     * The voice level, 0 to 1.
     */
    public void c(float level) {
        this.level = level;
        invalidate();
    }

    /**
     * Starts beating.
     */
    public void v() {
        if (beatAnimator != null) {
            return;
        }
        beatAnimator = ValueAnimator.ofFloat(0, 1);
        beatAnimator.setDuration(BEAT_MS);
        beatAnimator.setRepeatCount(ValueAnimator.INFINITE);
        beatAnimator.setRepeatMode(ValueAnimator.REVERSE);
        beatAnimator.addUpdateListener((ValueAnimator animation) -> {
            beat = (float) animation.getAnimatedValue();
            invalidate();
        });
        beatAnimator.start();
    }

    /**
     * Stops beating.
     */
    public void y() {
        if (beatAnimator != null) {
            beatAnimator.cancel();
            beatAnimator = null;
        }
        beat = 0;
        invalidate();
    }

    /**
     * Grows in from nothing.
     */
    public void x() {
        resize(0, 1, null);
    }

    /**
     * Folds away, then tells the listener.
     */
    public void w(RevealListener listener) {
        y();
        resize(scale, 0, listener);
    }

    private void resize(float from, float to, final RevealListener listener) {
        if (sizeAnimator != null) {
            sizeAnimator.cancel();
        }
        scale = from;
        sizeAnimator = ValueAnimator.ofFloat(from, to);
        sizeAnimator.setDuration(SIZE_MS);
        sizeAnimator.addUpdateListener((ValueAnimator animation) -> {
            scale = (float) animation.getAnimatedValue();
            invalidate();
        });
        sizeAnimator.addListener(new AnimatorListenerAdapter() {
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
        sizeAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At rest the circle fills two thirds of the view; the voice and the beat swell it up to
        // the view's edge.
        float full = Math.min(getWidth(), getHeight()) / 2f;
        float radius = full * scale * (2 + level * 0.7f + beat * 0.3f) / 3;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(radius, full), paint);
    }
}
