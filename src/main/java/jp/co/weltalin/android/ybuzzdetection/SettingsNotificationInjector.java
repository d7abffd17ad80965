/*
 * Single-method contract for injecting dependencies into a SettingsNotificationActivity instance.
 */
package jp.co.weltalin.android.ybuzzdetection;

public interface SettingsNotificationInjector {
    void inject(SettingsNotificationActivity activity);
}
