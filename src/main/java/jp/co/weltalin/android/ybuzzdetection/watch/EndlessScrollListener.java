/*
 * Scroll listener that calls the subclass's loadMore whenever the last visible row is the final
 * item, letting a RecyclerView fetch another page.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private LinearLayoutManager layoutManager;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = layoutManager.getItemCount();
        // Example: with 20 items, last visible position 19 gives 20 <= 20 and triggers loading; an
        // empty list reports -1, and 0 <= 0 also triggers it.
        int position = layoutManager.findLastVisibleItemPosition();
        // ask for more items once the end of the list is reached
        if (total <= position + 1) {
            loadMore();
        }
    }

    public abstract void loadMore();
}
