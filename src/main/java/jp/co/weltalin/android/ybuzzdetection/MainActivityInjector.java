/*
 * Declares the method that injects dependencies into a MainTabActivityBase.
 */
package jp.co.weltalin.android.ybuzzdetection;

public interface MainActivityInjector {
    /**
    * 依存性注入を行う
    */
    void injectMainActivity(MainTabActivityBase mainActivity);
}
