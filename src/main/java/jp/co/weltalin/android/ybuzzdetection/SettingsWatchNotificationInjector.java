package jp.co.weltalin.android.ybuzzdetection;

/**
 * Component method that performs field injection on SettingsWatchNotificationActivity.
 */
public interface SettingsWatchNotificationInjector {
    void inject(SettingsWatchNotificationActivity activity);
}
