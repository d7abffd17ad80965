/*
 * Gives the browser screen its user agent string through a single getter and carries no other
 * settings.
 */
package jp.co.weltalin.android.ybuzzdetection.domain.repository;

/**
 * ブラウザ画面に渡す設定
 */
public interface BrowserFragmentBindingBase {

    String getUserAgent();
}
