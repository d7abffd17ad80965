/*
 * Holds a volatile enabled flag, true by default, readable across threads.
 */
package jp.co.weltalin.android.ybuzzdetection.search;

abstract class EnabledState {
    public volatile boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }
}
