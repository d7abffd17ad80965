/*
 * Asks the launcher to pin a home-screen shortcut that opens this app's launch activity, labelled
 * with the application name and a drawable icon; below Android 8.0 it does nothing.
 */
package jp.co.weltalin.android.ybuzzdetection.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import jp.co.weltalin.android.ybuzzdetection.R;

public class ShortcutHelper {

    public static void createPinnedShortcut(Context context) {
        // requestPinShortcut exists only from API 26, the first level above N_MR1.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            // Android 8.0 (API level 26) or higher.
            PackageManager packageManager = context.getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage(context.getPackageName());
            ShortcutManager shortcutManager = context.getSystemService(ShortcutManager.class);
            // The ID is fixed, so every call describes the same shortcut, and no callback is
            // passed for the pin result.
            ShortcutInfo pinShortcutInfo = new ShortcutInfo.Builder(context, "shortcut-id")
                    .setShortLabel(context.getString(R.string.application_name))
                    .setIcon(Icon.createWithResource(context, R.drawable.shortcut))
                    .setIntent(launchIntent)
                    .build();
            shortcutManager.requestPinShortcut(pinShortcutInfo, null);
        }
    }
}
