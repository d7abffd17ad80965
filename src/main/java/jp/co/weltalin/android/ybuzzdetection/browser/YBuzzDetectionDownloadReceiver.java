/*
 * Receives download-complete broadcasts and passes the finished download's id to
 * DownloadHelper.scanDownloadedFile. Intents with no action, or with a package other than this
 * app's, are dropped first.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class YBuzzDetectionDownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (TextUtils.isEmpty(action)){
            return;
        }

        // Ignore broadcasts addressed to another package.
        String packageName = intent.getPackage();
        // An intent with no package set is still accepted.
        if (!TextUtils.isEmpty(packageName) && !packageName.equals(context.getPackageName())) {
            return;
        }

        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            // -1 is the fallback when the id extra is missing, and it is passed on unchanged.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            DownloadHelper.scanDownloadedFile(context, downloadId);
        }
    }
}
