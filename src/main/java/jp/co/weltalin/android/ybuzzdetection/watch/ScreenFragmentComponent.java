/*
 * Declares an injection entry point that accepts a BaseMenuFragment.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

public interface ScreenFragmentComponent {
    void inject(BaseMenuFragment fragment);
}
