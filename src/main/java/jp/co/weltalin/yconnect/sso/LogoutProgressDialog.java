package jp.co.weltalin.yconnect.sso;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * A spinner with the message given in the "Message" argument, shown while the SDK works.
 */
public class LogoutProgressDialog extends DialogFragment {

    public static LogoutProgressDialog newInstance() {
        LogoutProgressDialog dialog = new LogoutProgressDialog();
        dialog.setCancelable(false);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(requireContext());
        dialog.setMessage(requireArguments().getString("Message"));
        return dialog;
    }
}
