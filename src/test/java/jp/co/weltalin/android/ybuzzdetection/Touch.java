package jp.co.weltalin.android.ybuzzdetection;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * A user's touch: at a view's place on the screen, delivered to the root of its window as the
 * device delivers it, so that whatever lies on top at that place gets it. Tests tap through this
 * (not performClick on a view found by id), so that they fail when a user can't reach the job.
 */
public final class Touch {
    private Touch() {
    }

    /** Lets the main looper run its pending work and a frame, so that the screen is laid out anew. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Taps the middle of a view that a user sees. */
    public static void tap(View view) {
        settle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        assertTrue("not on screen: " + view, view.isShown() && view.getWidth() > 0 && view.getHeight() > 0
                && x < root.getWidth() && y < root.getHeight() && x >= 0 && y >= 0);
        tapAt(root, x, y);
    }

    /** Taps a window's root at a point of the screen; a list's item click comes once its pressed state has shown. */
    public static void tapAt(View root, float x, float y) {
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration()));
    }

    /**
     * A user's drag: a touch at top px into the view, in its middle, that moves by dy, rests and
     * lets go (so it does not fling); the main looper is left to the caller.
     */
    public static void drag(View view, int top, int dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + top;
        View root = view.getRootView();
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 30, MotionEvent.ACTION_MOVE, x, y + dy * step / 10f, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 800, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 810, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Lets the main looper run until the answer is there (not null), for 15 s at most. */
    public static <T> T await(Callable<T> found) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        T value;
        while ((value = found.call()) == null) {
            if (System.currentTimeMillis() > end) {
                fail("not in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return value;
    }

    /**
     * Whether a view is drawn after another, so over it where they meet. A test reads the order, not
     * the place: Robolectric lays no WebView out, so a page's place on the screen can't be read.
     */
    public static boolean drawnOver(View view, View under) {
        for (View below = under; below.getParent() instanceof ViewGroup; below = (View) below.getParent()) {
            ViewGroup common = (ViewGroup) below.getParent();
            for (View above = view; above.getParent() instanceof View; above = (View) above.getParent()) {
                if (above.getParent() == common) {
                    return common.indexOfChild(above) > common.indexOfChild(below);
                }
            }
        }
        return false;
    }

    /** The text that a user sees on screen under the root, or null. */
    public static TextView shown(View root, String text) {
        if (!root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && onScreen(root)) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        return view.getWidth() > 0 && view.getHeight() > 0 && at[0] + view.getWidth() / 2 < root.getWidth()
                && at[1] + view.getHeight() / 2 < root.getHeight() && at[0] + view.getWidth() / 2 >= 0
                && at[1] + view.getHeight() / 2 >= 0;
    }
}
