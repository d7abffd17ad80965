/*
 * Runs a logout behind an invisible window while a progress dialog is shown, then reports the
 * outcome to the notification object of the YJLoginManager singleton and closes itself. onCreate
 * hides the content view and adds the progress dialog under the tag "progress". It then chooses a
 * path by whether LoginDataManager has a stored login yid: with one, YJLoginManager.logout runs,
 * otherwise LogoutWebViewHelper.logout does. Every outcome ends in dismissProgressAndFinish, which
 * finds the dialog by tag rather than relying on the field.
 */
package jp.co.weltalin.yconnect.sso.logout;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import jp.co.weltalin.yconnect.YJLoginManager;
import jp.co.weltalin.yconnect.common.util.Logger;
import jp.co.weltalin.yconnect.sdk.R;
import jp.co.weltalin.yconnect.sso.LogoutProgressDialog;
import jp.co.weltalin.yconnect.manager.LoginDataManager;

public class LogoutInvisibleActivity extends FragmentActivity {

    private static final String TAG = LogoutInvisibleActivity.class.getSimpleName();
    public LogoutProgressDialog progressDialog;

    private void dismissProgressAndFinish() {
        // The lookup by tag also works when the field was never set, as on the early exit in
        // onCreate, where no dialog exists and null is returned.
        progressDialog = (LogoutProgressDialog) getSupportFragmentManager().findFragmentByTag("progress");
        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
        }
        finish();
    }

    private void finishWithRemoteLogout() {
        // Reports onLogoutFailure to the notification, if one is set, before closing; reached only
        // from the failure callback of YJLoginManager.logout.
        YJLoginManager manager = YJLoginManager.getInstance();
        if (manager.getNotification() != null) {
            manager.getNotification().onLogoutFailure();
        }
        dismissProgressAndFinish();
    }

    private void finishWithLocalLogout() {
        // Reports onLogoutSuccess; the web path calls this for both of its outcomes, so its caller
        // sees success either way.
        YJLoginManager manager = YJLoginManager.getInstance();
        if (manager.getNotification() != null) {
            manager.getNotification().onLogoutSuccess();
        }
        dismissProgressAndFinish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout_invisible);
        View windowContent = findViewById(android.R.id.content);
        if (windowContent == null) {
            Logger.error(TAG, "windowContent is null");
            dismissProgressAndFinish();
            return;
        }
        windowContent.setVisibility(View.INVISIBLE);
        Bundle args = new Bundle();
        args.putString("Message", "読み込み中...");
        progressDialog = LogoutProgressDialog.newInstance();
        progressDialog.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The tag "progress" is what dismissProgressAndFinish searches for.
        transaction.add(progressDialog, "progress");
        transaction.commitAllowingStateLoss();
        Context context = getApplicationContext();
        String yid = LoginDataManager.getInstance().getLoginYid(context);
        if (yid != null) {
            YJLoginManager.getInstance().logout(
                    context,
                    yid,
                    new LogoutCallback() {

                        @Override
                        public void onLogoutSuccess() {
                            finishWithLocalLogout();
                        }

                        @Override
                        public void onLogoutFailure() {
                            finishWithRemoteLogout();
                        }
                    }
            );
        } else {
            LogoutWebViewHelper.logout(context, new LogoutCallback() {

                @Override
                public void onLogoutSuccess() {
                    finishWithLocalLogout();
                }

                @Override
                public void onLogoutFailure() {
                    finishWithLocalLogout();
                }
            });
        }
    }
}
