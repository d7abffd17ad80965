/*
 * Callback for photo drags: it receives offsets while the photo moves, then a flag when the drag
 * ends.
 */
package jp.co.weltalin.android.ybuzzdetection.view;

public interface PhotoDragCallback {
    void onDrag(float x, float y);
    void onDragEnd(boolean finished);
}
