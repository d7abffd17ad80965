/*
 * Contract for supplying a ThemeBrowserActivity's dependencies.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

public interface ThemeBrowserActivityInjector {
    void injectThemeBrowser(ThemeBrowserActivity activity);
}
