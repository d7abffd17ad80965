/*
 * Checkable navigation item that swaps its icon between two drawables named in layout XML
 * attributes. The constructor resolves both resource ids and fails fast if either is missing. It
 * then inflates its own child layout and shows the unchecked icon. Every later setChecked or
 * toggle call refreshes the image from the current checked state.
 */
package jp.co.weltalin.android.ybuzzdetection.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import jp.co.weltalin.android.ybuzzdetection.R;

public class BottomNavigationItemView extends FrameLayout implements Checkable {

    private boolean checked = false;
    private final ImageView imageView;

    private final int srcCurrentResId;
    private final int srcResId;

    public BottomNavigationItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        final TypedArray styledAttributes = context.obtainStyledAttributes(
                attributeSet, R.styleable.BottomNavigationItemView, 0, 0);
        // Indexes 0 and 1 follow the attribute order of the BottomNavigationItemView styleable; -1
        // is the fallback when the attribute is absent from the XML.
        srcResId = styledAttributes.getResourceId(0, -1);
        srcCurrentResId = styledAttributes.getResourceId(1, -1);
        styledAttributes.recycle();

        if (srcResId == -1) {
            throw new IllegalStateException("BottomNavigationItemView_src must be specified on layout xml");
        }
        if (srcCurrentResId == -1) {
            throw new IllegalStateException("BottomNavigationItemView_srcCurrent must be specified on layout xml");
        }

        // Attaches the inflated layout to this frame, so the image_view lookup below must come
        // after it.
        LayoutInflater.from(context).inflate(R.layout.bottom_navigation_item, this, true);
        imageView = (ImageView) findViewById(R.id.image_view);
        imageView.setImageResource(getCurrentResId());
    }

    private int getCurrentResId() {
        // Checked items show the srcCurrent drawable and unchecked ones show src; because checked
        // starts false, a new item shows src.
        return checked ? srcCurrentResId : srcResId;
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
        imageView.setImageResource(getCurrentResId());
    }

    @Override
    public void toggle() {
        setChecked(!this.checked);
    }
}
