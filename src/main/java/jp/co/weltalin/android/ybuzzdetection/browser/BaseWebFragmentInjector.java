/*
 * Single-method contract for supplying a BaseWebFragment's dependencies.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

public interface BaseWebFragmentInjector {
    void inject(BaseWebFragment baseWebFragment);
}
