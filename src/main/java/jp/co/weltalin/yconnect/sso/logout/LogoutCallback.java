/*
 * Reports the outcome of a logout as either success or failure.
 */
package jp.co.weltalin.yconnect.sso.logout;

public interface LogoutCallback {

    void onLogoutSuccess();

    void onLogoutFailure();
}
