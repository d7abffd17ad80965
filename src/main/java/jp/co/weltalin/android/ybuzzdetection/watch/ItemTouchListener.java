/*
 * Receives swipe and drag-move gestures as adapter positions from DragSwipeCallback.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

public interface ItemTouchListener {
    boolean onItemSwiped(int originalPosition);
    boolean onItemMoved(int fromPosition, int toPosition);
}
