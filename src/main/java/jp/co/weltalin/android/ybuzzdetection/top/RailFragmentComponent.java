/*
 * Declares injection of dependencies into a given RailDelayFragment instance.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

public interface RailFragmentComponent {

    void inject(RailDelayFragment fragment);
}
