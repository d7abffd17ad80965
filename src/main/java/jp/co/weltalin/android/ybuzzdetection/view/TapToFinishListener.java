/*
 * Photo tap handler that closes the given activity on a confirmed single tap and keeps the
 * inherited double-tap handling.
 */
package jp.co.weltalin.android.ybuzzdetection.view;

import android.app.Activity;
import android.view.MotionEvent;

import uk.co.senab.photoview.DefaultOnDoubleTapListener;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * シングルタップで画面終了するリスナー。
 */
class TapToFinishListener extends DefaultOnDoubleTapListener {

    private Activity activity;

    /**
     * Constructor
     */
    public TapToFinishListener(Activity activity, PhotoViewAttacher attacher) {
        super(attacher);
        this.activity = activity;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // A null activity makes the tap a no-op; in both cases false is returned, so the tap is
        // not reported as consumed.
        if (null == this.activity) {
            return false;
        }

        this.activity.finish();
        return false;
    }
}
