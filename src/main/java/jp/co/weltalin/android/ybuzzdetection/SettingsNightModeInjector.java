/*
 * Single-method contract for injecting dependencies into a SettingsNightModeActivity instance.
 */
package jp.co.weltalin.android.ybuzzdetection;

public interface SettingsNightModeInjector {
    void inject(SettingsNightModeActivity activity);
}
