package jp.co.weltalin.android.ybuzzdetection.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * PhotoViewAttacher with drag-to-close: while the photo is not zoomed, a one-finger drag moves it
 * and reports the offsets, and on release the listener learns whether the photo was dragged up or
 * down by more than the finish distance.
 */
public class DragPhotoViewAttacher extends PhotoViewAttacher {

    private PhotoDragCallback dragListener;
    private int dragFinishDistance;
    private boolean dragging = false;
    private float startX;
    private float startY;

    public DragPhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }

    public void setOnPhotoDragListener(PhotoDragCallback listener) {
        dragListener = listener;
    }

    public void setDragFinishDistance(int distance) {
        dragFinishDistance = distance;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        if (dragListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A zoomed photo pans instead.
                    dragging = getScale() <= getMinimumScale();
                    startX = ev.getRawX();
                    startY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        float dy = ev.getRawY() - startY;
                        v.setTranslationY(dy);
                        dragListener.onDrag(ev.getRawX() - startX, dy);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        // A second finger starts a pinch, which ends the drag without closing.
                        dragging = false;
                        boolean finished = ev.getActionMasked() == MotionEvent.ACTION_UP
                                && Math.abs(ev.getRawY() - startY) > dragFinishDistance;
                        if (!finished) {
                            v.setTranslationY(0);
                        }
                        dragListener.onDragEnd(finished);
                    }
                    break;
            }
        }
        return super.onTouch(v, ev);
    }
}
