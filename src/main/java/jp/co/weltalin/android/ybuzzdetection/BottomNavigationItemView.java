/*
 * A checkable footer item that shows one of two icons taken from layout attributes and swaps icon
 * and tint when its checked state changes. The constructor reads src and srcCurrent, rejects a
 * layout missing either one, inflates its image child and shows the plain icon. setChecked drives
 * all later changes, and toggle goes through it.
 */
package jp.co.weltalin.android.ybuzzdetection;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

public class BottomNavigationItemView extends FrameLayout implements Checkable {

	private final ImageView imageView;
	private boolean checked = false;
	private int iconRes;
	private int checkedIconRes;

	public BottomNavigationItemView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);

		// Reading with -1 as the default makes -1 stand for an attribute left out of the layout.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BottomNavigationItemView, 0, 0);

		iconRes = a.getResourceId(R.styleable.BottomNavigationItemView_src, -1);
		checkedIconRes = a.getResourceId(R.styleable.BottomNavigationItemView_srcCurrent, -1);

		// The TypedArray is recycled before the checks, so it is released even when one of them
		// throws.
		a.recycle();

		if (iconRes == -1) {
			throw new IllegalStateException("BottomNavigationItemView_src must be specified on layout xml");
		} else if (checkedIconRes == -1) {
			throw new IllegalStateException("BottomNavigationItemView_srcCurrent must be specified on layout xml");
		}

		LayoutInflater.from(context).inflate(R.layout.view_bottom_navigation_item, this, true);

		imageView = findViewById(R.id.bottom_item_view);
		// No color filter is applied until setChecked is first called.
		imageView.setImageResource(iconRes);
	}

	private int getTintColorRes() {
		return checked ? R.color.buzzDetectionTitleText : R.color.buzzDetectionFooterText;
	}

	private int getIconResId() {
		return checked ? checkedIconRes : iconRes;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		// With a null theme, the color comes straight from resources.
		int color = ResourcesCompat.getColor(getResources(), getTintColorRes(), null);
		imageView.setColorFilter(color);
		imageView.setImageResource(getIconResId());
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
