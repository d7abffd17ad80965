/*
 * Reports scrolling to one listener. Reaching the bottom of the content calls onScrollEnd. Any
 * other scroll change calls onScrollChanged with whether a finger is down, a flag that
 * onTouchEvent keeps up to date.
 */
package jp.co.weltalin.android.ybuzzdetection.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 *
 * 自作NestedScrollView.
 */
public class YNestedScrollView extends NestedScrollView {

    private OnYNestedScrollViewListener scrollListener = null;
    private boolean isTouching = false;

    public YNestedScrollView(Context context) {
        super(context);
    }

    public YNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if (scrollListener != null) {
            // コンテンツ末端を検出する
            if (getHeight() + t >= computeVerticalScrollRange()) {
                scrollListener.onScrollEnd();
            } else {
                scrollListener.onScrollChanged(l, t, oldl, oldt, isTouching);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();

        // Only DOWN, UP and CANCEL change the flag, and other actions leave it as it was.
        switch (action) {
            // タッチの開始
            case MotionEvent.ACTION_DOWN:
                isTouching = true;
                break;
            // タッチの終了
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouching = false;
                break;
        }
        // The event still goes to NestedScrollView, so tracking the flag never blocks scrolling.
        return super.onTouchEvent(event);
    }

    public void setOnYNestedScrollViewListener(OnYNestedScrollViewListener listener) {
        // The single listener is replaced, not added to; null stops all callbacks.
        scrollListener = listener;
    }

    public interface OnYNestedScrollViewListener {
        void onScrollEnd();

        void onScrollChanged(int l, int t, int oldl, int oldt, boolean isTouching);
    }
}
