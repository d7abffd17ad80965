/*
 * Callback interface that hands a TopFragment2 instance to its implementer.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

public interface TopFragmentCallback {
    public void onFragment(final TopFragment2 fragment);
}
