/*
 * Declares an injection entry point that accepts a WatchThemeFragment.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

public interface PageFragmentComponent {
    void inject(WatchThemeFragment fragment);
}
