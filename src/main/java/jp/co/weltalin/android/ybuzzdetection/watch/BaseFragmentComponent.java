/*
 * Declares an injection entry point that accepts a BaseFragment.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

public interface BaseFragmentComponent {
    void inject(BaseFragment fragment);
}
