package jp.co.weltalin.android.common;

/**
 * Told of YWebView's scrolling: each change, with whether a finger is on the view, and the end.
 */
public interface YWebViewListener {
	void onScrollChanged(int l, int t, int oldl, int oldt, boolean touching);

	void onScrollEnd();
}
