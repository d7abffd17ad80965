/*
 * Row of BottomNavigationItemView children that acts as a single-selection bar. After inflation
 * the children are cached in an array. While the view is attached, one shared click listener makes
 * the clicked item the only checked one and reports its id to the registered
 * OnNavigationItemSelectedListener, flagging whether that item was already selected. Code can also
 * drive selection through setSelectedItemId and uncheckAll without notifying the listener.
 */
package jp.co.weltalin.android.ybuzzdetection.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class BottomNavigationView extends LinearLayout {

    OnNavigationItemSelectedListener navigationListener;
    /**
     * Filled only in onFinishInflate, so the bar must come from XML inflation before any other
     * method runs; each child must be a BottomNavigationItemView or the cast there fails.
     */
    private BottomNavigationItemView[] itemViews;

    public BottomNavigationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void uncheckAll() {
        for (BottomNavigationItemView v : itemViews) {
            v.setChecked(false);
        }
    }

    /**
     * Returns the id of the first checked child, or -1 when none is checked.
     */
    public int getSelectedItemId() {
        for (BottomNavigationItemView v : itemViews) {
            if (v.isChecked()) {
                return v.getId();
            }
        }
        return -1;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final ItemClickListener listener = new ItemClickListener();
        for (BottomNavigationItemView v : itemViews) {
            v.setOnClickListener(listener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        for (BottomNavigationItemView v : itemViews) {
            // Listeners are removed here and set again on the next attach, so clicks are handled
            // only while the bar is in a window.
            v.setOnClickListener(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final int size = getChildCount();
        itemViews = new BottomNavigationItemView[size];
        for (int i = 0; i < size; ++i) {
            itemViews[i] = (BottomNavigationItemView) getChildAt(i);
        }
    }

    public interface OnNavigationItemSelectedListener {
        void onItemSelected(int itemId, boolean reselected);
    }

    public void setOnNavigationItemSelectedListener(OnNavigationItemSelectedListener l) {
        this.navigationListener = l;
    }

    public void setSelectedItemId(int itemId) {
        for (BottomNavigationItemView v : itemViews) {
            // An id that matches no child unchecks every item.
            v.setChecked(v.getId() == itemId);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    private class ItemClickListener implements OnClickListener {
        @Override
        public void onClick(View clickedItemView) {
            final int itemId = clickedItemView.getId();
            // Computed before setSelectedItemId changes the checked state; in the reverse order it
            // would always be true. Tapping the current item again gives reselected = true.
            final boolean reselected = getSelectedItemId() == itemId;
            setSelectedItemId(itemId);
            if (navigationListener != null) {
                navigationListener.onItemSelected(itemId, reselected);
            }
        }
    }
}
