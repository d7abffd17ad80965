/*
 * Turns ItemTouchHelper gestures on a RecyclerView into ItemTouchListener calls: vertical drags
 * report onItemMoved with the two adapter positions, and horizontal swipes report onItemSwiped.
 * Long-press dragging is turned off, so a drag starts only when code calls startDrag on the
 * helper, while swiping the item view is on.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class DragSwipeCallback extends ItemTouchHelper.Callback {

    private final ItemTouchListener listener;

    public DragSwipeCallback(ItemTouchListener listener) {
        this.listener = listener;
    }
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // This can be RecyclerView.NO_POSITION (-1) while an adapter update is pending, and it is
        // passed on unchanged.
        int position = viewHolder.getAdapterPosition();
        listener.onItemSwiped(position);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        final int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        final int fromPosition = viewHolder.getAdapterPosition();
        final int toPosition = target.getAdapterPosition();
        listener.onItemMoved(fromPosition, toPosition);
        // Returning true tells ItemTouchHelper the move happened, whatever onItemMoved returned.
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }
}
