/*
 * Declares a single method that injects dependencies into a given WebFragment.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

public interface WebFragmentInjector {
    void injectWebFragment(WebFragment webFragment);
}
