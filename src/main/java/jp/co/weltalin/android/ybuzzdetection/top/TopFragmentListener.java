/*
 * A host implements this callback to receive the TopFragment once that fragment is ready.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

public interface TopFragmentListener {
	void onTopFragmentReady(TopFragment f);
}
