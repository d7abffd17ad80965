/*
 * Handles the cancel button of the theme delete dialog: it logs the choice through the activity,
 * reached via the DeleteClickListener, then closes the dialog and leaves the list untouched.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {
    final DeleteClickListener clickListener;

    DeleteCancelListener(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 削除確認ダイアログ自体の選択実績の集計
        clickListener.adapter.activity.logger.logClick("deldlg", "cancel");
        dialog.dismiss();
    }
}
