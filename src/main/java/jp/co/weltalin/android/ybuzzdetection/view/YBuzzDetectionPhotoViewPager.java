package jp.co.weltalin.android.ybuzzdetection.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The photo viewer's pager. A pinch on a PhotoView can hand the pager a pointer index it no longer
 * holds; such an event is not intercepted instead of ending the screen.
 */
public class YBuzzDetectionPhotoViewPager extends ViewPager {

    public YBuzzDetectionPhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
