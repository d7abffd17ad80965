/*
 * Callback contract whose single method receives a BaseLogActivity2 instance.
 */
package jp.co.weltalin.android.ybuzzdetection;

public interface ResultListener {
    public void inject(BaseLogActivity2 result);
}
