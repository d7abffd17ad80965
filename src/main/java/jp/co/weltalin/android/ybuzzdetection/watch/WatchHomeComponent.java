/*
 * Injects a WatchHomeFragment; InjectableWatchHomeFragment calls it once when attaching.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

public interface WatchHomeComponent {
    void inject(WatchHomeFragment fragment);
}
