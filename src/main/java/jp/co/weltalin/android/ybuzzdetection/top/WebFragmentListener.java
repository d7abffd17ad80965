/*
 * Callback that hands a ready BaseWebFragment to its implementer.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

public interface WebFragmentListener {
    void onWebFragmentReady(BaseWebFragment fragment);
}
