/*
 * Shows a cancelable alert asking whether to log out and forwards the user's choice to the hosting
 * activity. The host becomes the listener in onAttach only if it implements LogoutDialogListener,
 * and it is dropped in onDetach, so every path checks for null before calling it. All buttons
 * share one click listener that maps the pressed button to a listener method and then dismisses.
 * The neutral button is built only if the another-account flag is true when onCreateDialog runs,
 * so the setter must come before the dialog is shown.
 */
package jp.co.weltalin.yconnect.sso.logout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LogoutDialogFragment extends DialogFragment {

    /**
     * Holds the factory method; one instance is exposed through the static Companion field.
     */
    public final static class Companion {

        private Companion() {
        }

        public final LogoutDialogFragment newInstance() {
            return new LogoutDialogFragment();
        }
    }

    public static final Companion Companion;
    /**
     * Read only in onCreateDialog, so changing it after the dialog is built does not change the
     * buttons shown.
     */
    private boolean enableLoginAnotherAccount = true;
    private AlertDialog.Builder builder;
    private LogoutDialogListener listener;
    private final DialogInterface.OnClickListener clickListener;
    public Map<Integer, View> viewCache = new LinkedHashMap<>();

    static {
        Companion = new Companion();
    }

    public LogoutDialogFragment() {
        super();
        // Built once per instance and shared by all buttons; it passes this fragment to the static
        // handler.
        this.clickListener = (dialog, which) -> onDialogButtonClicked(this, dialog, which);
    }

    private static final void onDialogButtonClicked(
            LogoutDialogFragment fragment,
            DialogInterface dialog,
            int which
    ) {
        // which is one of the DialogInterface button constants; any other value calls no listener
        // but still dismisses.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                if (fragment.listener != null) {
                    fragment.listener.onLogoutClicked();
                }
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                if (fragment.listener != null) {
                    fragment.listener.onLoginAnotherAccountClicked();
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                if (fragment.listener != null) {
                    fragment.listener.onCancelClicked();
                }
                break;
        }
        // Allowing state loss lets the dismissal go through even after the host's state has been
        // saved.
        fragment.dismissAllowingStateLoss();
    }

    public final void setEnableLoginAnotherAccount(boolean enableLoginAnotherAccount) {
        this.enableLoginAnotherAccount = enableLoginAnotherAccount;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the listener gets a working dialog whose choices reach
        // nobody.
        if (context instanceof LogoutDialogListener) {
            this.listener = (LogoutDialogListener) context;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel without a button, such as the back key allowed by setCancelable(true), is
        // reported through its own listener method, not onCancelClicked.
        super.onCancel(dialog);
        if (this.listener != null) {
            this.listener.onCancelWithoutButton();
        }
        dismissAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        this.builder = new AlertDialog.Builder(activity);
        this.builder.setTitle("ログアウトしますか？");
        this.builder.setCancelable(true);
        this.builder.setPositiveButton("はい", this.clickListener);
        this.builder.setNegativeButton("いいえ", this.clickListener);
        if (this.enableLoginAnotherAccount) {
            this.builder.setNeutralButton("別のIDでログイン",
                    this.clickListener);
        }
        AlertDialog dialog = this.builder.create();
        return dialog;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
