/*
 * Callback that hands a ready PopListFragment to its implementer.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

public interface PopListListener {
    void onPopListReady(PopListFragment fragment);
}
