package jp.co.weltalin.pushpf.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

/**
 * Utility class contains some methods about android device.
 */
public final class DeviceUtil {
    private static final String TAG = "h";

    /**
     * AndroidIDを取得します。
     * 初回起動時に算出され、端末がリセットされない限り保持されます。
     * @param context 追加のアプリ情報を取得するために使用される。
     * @return Android ID
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * アプリのVersionCodeを取得します。
     * @param context {@link Context}
     * @return version code.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn(TAG, "Could not get package name: " + e.getMessage());
            // Returns -1 instead of throwing when the package cannot be found, so callers must
            // treat -1 as unknown.
            return -1;
        }
    }

    /**
     * AndroidアプリがDebugStatusにある場合にtrueを返却します。
     * @param context context
     * @return true: debugging, false: not debugging.
     */
    public static boolean isDebuggable(Context context) {
        // Only the FLAG_DEBUGGABLE bit is tested. Other application flags do not affect the
        // result.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == ApplicationInfo.FLAG_DEBUGGABLE) {
            Logger.verbose(TAG, "In debuggle mode.");
            return true;
        }
        Logger.verbose(TAG, "In non debuggle mode.");
        return false;
    }

    /**
     * Show google play service error.
     * @param activity {@link Activity}
     */
    public static void showGooglePlayServicesError(Activity activity){
        // サポートされていない端末でないかチェック
        if (!isGooglePlayServicesAvailable(activity)) {
            // The error code is queried again because isGooglePlayServicesAvailable returns only
            // a boolean.
            GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
            int errorCode = apiAvailability.isGooglePlayServicesAvailable(activity);

            // GooglePlayServicesのインストール可能な状態かチェック
            if(apiAvailability.isUserResolvableError(errorCode)) {
                // This is only reached when the status is neither SUCCESS nor
                // SERVICE_VERSION_UPDATE_REQUIRED, so an outdated Play services version gets no
                // dialog. 9000 is the request code returned to the activity.
                Dialog dialog = apiAvailability.getErrorDialog(activity, errorCode, 9000);
                dialog.show();
            }  else {
                Logger.info(TAG, "This device is not supported Google Play Services .");
            }
        }
    }

    /**
     * デバイスのGooglePlayServicesのバージョンが対応バージョンであるかをチェックします。
     * @param context {@link Context}
     * @return true:サポートしている端末, false:サポートしていない端末
     */
    public static boolean isGooglePlayServicesAvailable(Context context){
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int errorCode = apiAvailability.isGooglePlayServicesAvailable(context);

        // SERVICE_VERSION_UPDATE_REQUIRED counts as available here.
        return  errorCode == ConnectionResult.SUCCESS //接続できる
                || errorCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED; //更新すれば接続できる
    }
}
