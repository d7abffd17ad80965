/*
 * Performs the confirmed deletion: it removes the theme from WatchListManager by its id, refreshes
 * the list, logs the OK choice and closes the edit screen once no themes remain.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

import android.content.DialogInterface;

class DeleteOkListener implements DialogInterface.OnClickListener {
    final DeleteClickListener clickListener;

    DeleteOkListener(DeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        WatchListManager.removeTheme(clickListener.item.themeId);
        clickListener.adapter.notifyItemRemoved(clickListener.position);
        // The full refresh rebinds the remaining rows so their delete listeners pick up their
        // shifted positions.
        clickListener.adapter.notifyDataSetChanged();
        // 削除確認ダイアログ自体の選択実績の集計
        clickListener.adapter.activity.logger.logClick("deldlg", "ok");
        // リストがなくなったらやることないので戻る
        if (WatchListManager.isEmpty()) {
            clickListener.adapter.activity.finish();
        }
        dialog.dismiss();
    }
}
