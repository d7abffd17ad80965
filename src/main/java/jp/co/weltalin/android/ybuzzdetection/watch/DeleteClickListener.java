/*
 * Handles a tap on a row's delete icon in the watch list editor. It logs the tap and opens a
 * confirmation dialog, and the OK and cancel handlers receive this listener so they can reach the
 * adapter, the row position and the theme.
 */
package jp.co.weltalin.android.ybuzzdetection.watch;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;

class DeleteClickListener implements View.OnClickListener {
    final YBuzzDetectionWatchListEditActivity.WatchListAdapter adapter;
    /**
     * Row index captured when the row was bound; the adapter rebinds every row after a removal so
     * that this value stays current.
     */
    final int position;
    final WatchListManager.WatchItem item;

    DeleteClickListener(YBuzzDetectionWatchListEditActivity.WatchListAdapter adapter, int position, WatchListManager.WatchItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The logged position is 1-based, so the first row is reported as 1.
        adapter.activity.logger.logClickWithPosition("themelst", "del", position + 1);
        adapter.activity.logger.logView(ScreenItemFactory.deleteDialogItems(), adapter.activity.getScreenParams());
        String message = adapter.context.getString(R.string.watch_delete_alert_description, item.themeName);
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setMessage(message);
        builder.setPositiveButton(adapter.context.getString(R.string.empty_positive), new DeleteOkListener(this));
        builder.setNegativeButton(adapter.context.getString(R.string.empty_negative), new DeleteCancelListener(this));
        builder.show();
    }
}
