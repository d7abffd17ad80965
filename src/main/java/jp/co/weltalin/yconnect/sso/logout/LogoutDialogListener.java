package jp.co.weltalin.yconnect.sso.logout;

/**
 * The host of {@link LogoutDialogFragment}: told which way the dialog was left.
 */
public interface LogoutDialogListener {

    void onLogoutClicked();

    void onLoginAnotherAccountClicked();

    void onCancelClicked();

    void onCancelWithoutButton();
}
