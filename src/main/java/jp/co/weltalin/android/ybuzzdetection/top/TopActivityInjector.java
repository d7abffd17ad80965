/*
 * Declares a single method that injects dependencies into a given TopActivity.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

public interface TopActivityInjector {
    void injectActivity(TopActivity topActivity);
}
