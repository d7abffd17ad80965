/*
 * Builds an update AlertDialog from an UpdateInfo passed through the fragment arguments, and falls
 * back to a plain dialog with no buttons when no UpdateInfo is present. newInstance puts the info
 * into the arguments, and onCreateDialog later reads it back to set the title, message and up to
 * three buttons. Click handling is wired only once the dialog is shown. Each wired button gets a
 * ButtonClickListener that acts on the Button's type. A "dismiss" button closes the fragment, and
 * also notifies ForceUpdateManager for the GDPR area type. A "link" button opens the button's URL
 * with an ACTION_VIEW intent.
 */
package jp.co.weltalin.android.forceupdate.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.forceupdate.ForceUpdateManager;
import jp.co.weltalin.android.forceupdate.R;
import jp.co.weltalin.android.forceupdate.logging.LogManager;
import jp.co.weltalin.android.forceupdate.vo.Button;
import jp.co.weltalin.android.forceupdate.vo.UpdateInfo;
import jp.co.weltalin.android.yrequiredcondition.areachecker.AreaType;

/**
 * 新規アップデートダイアログのレイアウトを表すFragmentです。
 */
public class UpdateDialogFragment extends DialogFragment {

    /**
     * Stores the UpdateInfo in the arguments Bundle under the key "update", the same key
     * onCreateDialog reads. The framework restores fragment arguments when it recreates the
     * fragment, which it does not do for a plain field.
     */
    public static UpdateDialogFragment newInstance(UpdateInfo info) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("update", info);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Used when there are no arguments or no UpdateInfo under "update". It returns before
     * setCancelable(false) runs, so the fragment's cancelable setting is left as it was, and the
     * dialog has no buttons.
     */
    private Dialog createFallbackDialog() {
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.updateMessage))
                .setMessage(getString(R.string.updateTitle))
                .create();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle bundle = getArguments();
        if (bundle == null) {
            return createFallbackDialog();
        }
        final UpdateInfo info = bundle.getParcelable("update");
        if (info == null) {
            return createFallbackDialog();
        }
        // A missing title or message is replaced by a string resource instead of being shown
        // empty.
        String title = info.getTitle() == null ? getString(R.string.okLabel) : info.getTitle();
        String message = info.getMessage() == null ? getString(R.string.cancelLabel) : info.getMessage();

        // Stops back presses and outside touches from closing the dialog, so closing goes through
        // a button whose type is "dismiss".
        setCancelable(false);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message);

        // A null list is treated as empty, which gives a dialog with only a title and a message.
        final List<Button> buttons = info.getButtons() == null ? new ArrayList<Button>() : info.getButtons();

        // Buttons map by index: the first becomes positive, the second negative and the third
        // neutral. Any button after the third is never shown. The null listeners passed here are
        // replaced in onShow below.
        if (buttons.size() > 0) {
            builder.setPositiveButton(buttons.get(0).getTitle(), null);
        }
        if (buttons.size() > 1) {
            builder.setNegativeButton(buttons.get(1).getTitle(), null);
        }
        if (buttons.size() > 2) {
            builder.setNeutralButton(buttons.get(2).getTitle(), null);
        }

        final AlertDialog dialog = builder.create();
        // Handlers are set on the button views after show, because getButton only has views to
        // return once the dialog is shown. Setting the view's own OnClickListener replaces
        // AlertDialog's built-in handler, which would otherwise dismiss the dialog on every click.
        // This lets a "link" button open its URL while the dialog stays up.
        dialog.setOnShowListener(
                new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        final AreaType areaType = info.getAreaType();
                        // These index checks mirror the ones used while building, so each view is
                        // paired with the same Button its label came from.
                        if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null && buttons.size() > 0) {
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                    .setOnClickListener(new ButtonClickListener(buttons.get(0), areaType));
                        }
                        if (dialog.getButton(DialogInterface.BUTTON_NEGATIVE) != null && buttons.size() > 1) {
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                                    .setOnClickListener(new ButtonClickListener(buttons.get(1), areaType));
                        }
                        if (dialog.getButton(DialogInterface.BUTTON_NEUTRAL) != null && buttons.size() > 2) {
                            dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
                                    .setOnClickListener(new ButtonClickListener(buttons.get(2), areaType));
                        }
                    }
                }
        );

        return dialog;
    }

    /**
     * ボタンのクリックイベントを拾うリスナ
     */
    private class ButtonClickListener implements View.OnClickListener {

        /**
         * This Button's type and URL decide what a click does. The area type comes from the
         * UpdateInfo and is the same for every listener of one dialog.
         */
        private final Button button;
        private final AreaType type;

        ButtonClickListener(Button button, AreaType type) {
            this.button = button;
            this.type = type;
        }

        @Override
        public void onClick(View v) {
            // A "dismiss" button closes the fragment first. For the GDPR area type it then calls
            // ForceUpdateManager.dismissDialog with the activity's support FragmentManager. That
            // call is skipped when the fragment is no longer attached to an activity.
            if ("dismiss".equals(button.getType())) {
                dismiss();
                if (type == AreaType.GDPR) {
                    // GDPRタイプなら単独のイベントを発火
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    ForceUpdateManager.getInstance().dismissDialog(activity.getSupportFragmentManager());
                }
            } else if ("link".equals(button.getType())) {
                if (button.getUrl() == null) {
                    return;
                }
                // startActivity throws when no installed app can handle the URI. The error is
                // logged; in strict mode it is rethrown out of onClick, and otherwise it is
                // swallowed and the dialog stays open.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(button.getUrl()));
                    getActivity().startActivity(intent);
                } catch (Exception ex) {
                    LogManager.getLogger().error(ex.getMessage(), ex);
                    if (ForceUpdateManager.getInstance().isStrictMode()) {
                        throw ex;
                    }
                }
            }
        }
    }

}
