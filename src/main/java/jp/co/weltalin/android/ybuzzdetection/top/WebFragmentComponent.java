/*
 * Declares injection of dependencies into a given GameWebFragment instance.
 */
package jp.co.weltalin.android.ybuzzdetection.top;

public interface WebFragmentComponent {

    void inject(GameWebFragment fragment);
}
