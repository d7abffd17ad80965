/*
 * Captures the running app's version code and the device SDK level once, at construction, so
 * display conditions can compare against them; a failed package lookup is recorded instead of
 * thrown.
 */
package jp.co.weltalin.android.forceupdate.vo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import jp.co.weltalin.android.forceupdate.exception.UpdateException;

public class AppVersion {
    private int versionCode;
    private UpdateException error = null;
    private final int sdkVersion = Build.VERSION.SDK_INT;

    public AppVersion(Context context) {
        try {
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            // -1 is not a real version, so callers should check hasError before trusting
            // getVersionCode.
            versionCode = -1;
            error = UpdateException.appConfigError("Contextからパッケージの情報が取得できません", e);
        }
    }

    int getVersionCode() {
        return versionCode;
    }

    public UpdateException getError() {
        return error;
    }

    int getSdkVersion() {
        return sdkVersion;
    }

    public boolean hasError() {
        return error != null;
    }
}
