/*
 * Hosts the logout confirmation dialog in its own activity and turns each choice into a
 * notification and, where needed, a follow-up screen. On first creation it reports that the dialog
 * was viewed, describing three links at positions 0, 1 and 2, then adds LogoutDialogFragment under
 * the tag "dialog". The fragment calls back through LogoutDialogListener. Logout and
 * another-account choices start further screens through YJLoginManager, and this activity finishes
 * when any result returns; cancel choices finish it at once.
 */
package jp.co.weltalin.yconnect.sso.logout;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.core.ult.LinkData;
import jp.co.weltalin.yconnect.core.ult.YConnectUlt;

import kotlin.collections.CollectionsKt;

public final class ShowLogoutDialogActivity extends FragmentActivity implements LogoutDialogListener {

    public final static class Companion {

        private Companion() {
        }
    }

    public static final Companion Companion;
    private YJLoginManager loginManager;

    static {
        Companion = new Companion();
    }

    private final void genLogoutDialog() {
        // Defaults to true when the starting intent lacks the extra, so the another-account button
        // shows unless it is turned off.
        boolean enableLoginAnotherAccount = getIntent().getBooleanExtra(
                "enableLoginAnotherAccount",
                true
        );
        LogoutDialogFragment dialog = LogoutDialogFragment.Companion.newInstance();
        dialog.setEnableLoginAnotherAccount(enableLoginAnotherAccount);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(dialog, "dialog");
        transaction.commitAllowingStateLoss();
    }

    private final void notifyClickLink(String sec, String slk, String pos) {
        // Sends the section, link name and position of a clicked link; skipped when no manager or
        // no notification is set.
        if (loginManager != null && loginManager.getNotification() != null) {
            loginManager.getNotification().onClickLink(sec, slk, pos);
        }
    }

    private final void notifyShowLogoutDialog() {
        if (loginManager != null && loginManager.getNotification() != null) {
            HashMap<String, String> ultParameter = YConnectUlt.createParameter(
                    "confirmation",
                    YJLoginManager.hasValidIdToken(this)
            );
            // These positions match what each button handler passes to notifyClickLink: logout 0,
            // another 1, close 2.
            LinkData linkData = new LinkData("dialog");
            linkData.add("logout", "0");
            linkData.add("another", "1");
            linkData.add("close", "2");
            List<LinkData> dialogLinks = CollectionsKt.listOf(linkData);
            loginManager.getNotification().onView(ultParameter, dialogLinks);
        }
    }

    @Override
    public void onLoginAnotherAccountClicked() {
        notifyClickLink("dialog", "another", "1");
        if (loginManager != null) {
            loginManager.startSelectAccountLogin(this, 201);
        }
    }

    @Override
    public void onLogoutClicked() {
        notifyClickLink("dialog", "logout", "0");
        if (loginManager != null) {
            loginManager.startLogoutInvisible(this, 200);
        }
    }

    @Override
    public void onCancelClicked() {
        notifyClickLink("dialog", "close", "2");
        finish();
    }

    @Override
    public void onCancelWithoutButton() {
        // Reached from the fragment's onCancel, and reported with the same close link as the
        // negative button.
        notifyClickLink("dialog", "close", "2");
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes for any request code and result, so whichever follow-up screen returns, this
        // activity closes.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every creation, so the restored dialog's buttons still work after recreation.
        this.loginManager = YJLoginManager.getInstance();
        // Runs on first creation only. On recreation the fragment manager restores the dialog
        // itself, so adding it again would stack a second copy and report a second view.
        if (savedInstanceState == null) {
            notifyShowLogoutDialog();
            genLogoutDialog();
        }
    }
}
