/*
 * Wraps AlertDialog.Builder to make the image save dialog; create only builds the dialog, so the
 * caller must show it.
 */
package jp.co.weltalin.android.ybuzzdetection.presentation.image;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import jp.co.weltalin.android.ybuzzdetection.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Builds the dialog shown on a long-pressed image: one item that saves the image, and cancel.
 */
public class ImageDownloadAlertDialogCreator {

    private final Activity activity;

    public ImageDownloadAlertDialogCreator(Activity activity) {
        this.activity = activity;
    }

    public AlertDialog create(final Function0<Unit> onSave) {
        // The list has one item, so the clicked index is ignored and any item click runs onSave;
        // the cancel button has no listener and only dismisses.
        return new AlertDialog.Builder(activity)
                .setItems(new CharSequence[] {activity.getString(R.string.image_download_save)},
                        (dialog, which) -> onSave.invoke())
                .setNegativeButton(R.string.common_cancel, null)
                .create();
    }
}
