/*
 * Single-method callback that receives a NotificationFragment instance.
 */
package jp.co.weltalin.android.ybuzzdetection;

public interface NotificationFragmentAware {
    void onNotificationFragment(NotificationFragment fragment);
}
