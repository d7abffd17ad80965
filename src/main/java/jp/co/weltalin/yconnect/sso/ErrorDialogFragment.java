/*
 * Keeps the dialog's config in the fragment's arguments, so a fragment the system recreates can
 * build the same dialog again. showDialog stores the config and shows the fragment, onCreateDialog
 * reads it back through getConfig and wires the buttons, and each button click or cancel looks up
 * the host activity afresh before reporting to it.
 */
package jp.co.weltalin.yconnect.sso;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.io.Serializable;

/**
 * An error or notice dialog of the SDK's screens. Its buttons and a cancel go to the host activity
 * when it is an {@link ErrorDialogListener}; the config says what to show.
 */
public class ErrorDialogFragment extends DialogFragment {

    /**
     * The one key under which showDialog stores the config and getConfig reads it back.
     */
    private static final String ARG_CONFIG = "config";

    public interface ErrorDialogListener {
        void onDialogPositiveClick(ErrorDialogFragment errorDialogFragment);

        void onDialogCancelClick(ErrorDialogFragment errorDialogFragment);
    }

    /**
     * Serializable so it can travel in the arguments Bundle; a null positive text gives the
     * platform's OK label and a null negative text gives no negative button.
     */
    public static class ErrorDialogConfig implements Serializable {
        private final int dialogId;
        private final String message;
        private final String title;
        private final String positiveButtonText;
        private final String negativeButtonText;

        public ErrorDialogConfig(int dialogId, String message, String title) {
            this(dialogId, message, title, null, null);
        }

        public ErrorDialogConfig(int dialogId, String message, String title, String positiveButtonText, String negativeButtonText) {
            this.dialogId = dialogId;
            this.message = message;
            this.title = title;
            this.positiveButtonText = positiveButtonText;
            this.negativeButtonText = negativeButtonText;
        }

        /**
         * The dialog itself never reads this id; a listener can get it through getConfig to tell
         * its dialogs apart.
         */
        public int getDialogId() {
            return dialogId;
        }
    }

    public static void showDialog(FragmentManager fragmentManager, String tag, ErrorDialogConfig config) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_CONFIG, config);
        fragment.setArguments(args);
        fragment.show(fragmentManager, tag);
    }

    public ErrorDialogConfig getConfig() {
        // requireArguments throws IllegalStateException when the fragment was made without
        // arguments, that is, not through showDialog.
        return (ErrorDialogConfig) requireArguments().getSerializable(ARG_CONFIG);
    }

    /**
     * Looked up on each call rather than kept, so it follows the activity the fragment is attached
     * to now; null when detached, since getActivity is then null and fails the instanceof.
     */
    private ErrorDialogListener listener() {
        return getActivity() instanceof ErrorDialogListener ? (ErrorDialogListener) getActivity() : null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ErrorDialogConfig config = getConfig();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(config.title)
                .setMessage(config.message)
                .setPositiveButton(config.positiveButtonText != null ? config.positiveButtonText : getString(android.R.string.ok),
                        (dialog, which) -> {
                            if (listener() != null) {
                                listener().onDialogPositiveClick(this);
                            }
                        });
        // Without a negative text the dialog has a single button.
        if (config.negativeButtonText != null) {
            builder.setNegativeButton(config.negativeButtonText, (dialog, which) -> {
                if (listener() != null) {
                    // The negative button reports through the same callback as a cancel, so the
                    // listener cannot tell the two apart.
                    listener().onDialogCancelClick(this);
                }
            });
        }
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when the dialog is cancelled, by back or a touch outside, not when a button
        // dismisses it.
        super.onCancel(dialog);
        if (listener() != null) {
            listener().onDialogCancelClick(this);
        }
    }
}
