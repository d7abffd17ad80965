/*
 * A WebView that reports scroll changes to a listener and tells it whether a finger is down at the
 * time. onTouchEvent keeps the touching flag in step with down and up events. onScrollChanged
 * either signals that the bottom was reached or forwards the offsets along with that flag.
 */
package jp.co.weltalin.android.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * Webスクロール時にViewの現在値を返すWebView
 * リスナをセットして使用
 */
public class YWebView extends WebView {

	private YWebViewListener listener = null;

	/**
	 * Set on ACTION_DOWN and cleared on ACTION_UP, so scrolls that come after the finger lifts,
	 * such as a fling, report false.
	 */
	private boolean touching = false;

	public YWebView(Context context) {
		super(context);
	}

	public YWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * スクロールが変化した際に呼ばれる
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (listener != null) {
			// The bottom counts as reached when the top offset plus the visible height meets the
			// content height. For example, t=1200, height=800 and range=2000 gives 2000>=2000, so
			// only onScrollEnd fires and onScrollChanged is skipped.
			if (t + getHeight() >= computeVerticalScrollRange()) { // 一番下についた
				listener.onScrollEnd();
			} else {
				listener.onScrollChanged(l, t, oldl, oldt, touching);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		//タッチ状態を取得
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
		} else if (action == MotionEvent.ACTION_UP) {
			touching = false;
		}
		return super.onTouchEvent(event);
	}


	/**
	 * スクロールをしていて、スクロールが変化する時にコールされるメソッドのリスナをセット
	 *
	 */
	public void setOnYWebViewListener(YWebViewListener listener) {
		this.listener = listener;
	}
}
