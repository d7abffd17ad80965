/*
 * A row of BottomNavigationItemView children that acts as a single-choice tab bar. onFinishInflate
 * collects the children into items, which every other method walks, so the view must be inflated
 * from XML before use. Attaching to a window installs one shared click listener on every item, and
 * detaching removes it. A click checks the tapped item, unchecks the rest and reports the item's
 * id and whether it was already selected.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class BottomNavigationView extends LinearLayout {

	private BottomNavigationItemView[] items;
	OnItemSelectedListener onItemSelectedListener;

	public BottomNavigationView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public void uncheckAll() {
		for(BottomNavigationItemView item: items ) {
			item.setChecked(false);
		}
	}

	public int getMaxHeight() {
		// getDimension gives pixels as a float, which the cast truncates.
		return (int) getResources().getDimension(R.dimen.buzzDetectionFooterHeight);
	}

	public int getSelectedItemId() {
		for(BottomNavigationItemView item: items) {
			if (item.isChecked()) {
				// Returns the id of the first checked item, or -1 when none is checked.
				return item.getId();
			}
		}

		return -1;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		ItemClickListener listener = new ItemClickListener();
		for(BottomNavigationItemView item: items) {
			item.setOnClickListener(listener);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		for(BottomNavigationItemView item: items) {
			item.setOnClickListener(null);
		}

		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		int count = getChildCount();
		items = new BottomNavigationItemView[count];
		for(int i = 0; i < count; i++) {
			View v = getChildAt(i);
			// Any child that is not a BottomNavigationItemView makes this cast throw
			// ClassCastException.
			BottomNavigationItemView itemView = (BottomNavigationItemView) v;
			items[i] = itemView;
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

	private class ItemClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			int itemId = v.getId();
			// Read before setSelectedItemId changes the checked states. Tapping the already
			// checked item therefore reports true, and tapping any other item reports false.
			boolean isReselected = (getSelectedItemId() == itemId);
			setSelectedItemId(itemId);
			if (onItemSelectedListener != null) {
				onItemSelectedListener.onItemSelected(itemId, isReselected);
			}
		}
	}

	public void setOnNavigationItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	public void setSelectedItemId(int id) {
		for(BottomNavigationItemView item: items ) {
			// Items are matched by view id, so every item sharing the id becomes checked.
			item.setChecked(item.getId() == id);
		}
	}

	public interface OnItemSelectedListener {
		void onItemSelected(int id, boolean isReselected);
	}
}
