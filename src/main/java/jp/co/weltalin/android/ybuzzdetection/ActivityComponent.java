/*
 * Declares a single method through which an implementation injects a BaseLogActivity.
 */
package jp.co.weltalin.android.ybuzzdetection;

public interface ActivityComponent {
    void injectBaseLogActivity(BaseLogActivity activity);
}
