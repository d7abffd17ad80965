/*
 * Callback that receives the no-search-bar browser activity, visitor style.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

public interface NoSearchBarBrowserVisitor {
	void visit(YBuzzDetectionNoSearchBarBrowserActivity activity);
}
