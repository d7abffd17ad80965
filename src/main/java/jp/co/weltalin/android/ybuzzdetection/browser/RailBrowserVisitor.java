/*
 * Callback that receives the rail browser activity, visitor style.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

public interface RailBrowserVisitor {
	void visit(YBuzzDetectionRailBrowserActivity activity);
}
