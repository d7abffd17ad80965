/*
 * Stores registration state in the private "pushsdk" shared preferences: consumer URI, device id,
 * last access time and app version code. Getters return fixed defaults for missing keys ("" for
 * strings, 0 for access time, Integer.MIN_VALUE for the version), and RegistrationManager reads
 * these as "never registered". Each setter writes one key through a synchronous commit and ignores
 * its boolean result.
 */
package jp.co.weltalin.pushpf.registration;

import android.content.Context;
import android.content.SharedPreferences;

import jp.co.weltalin.pushpf.util.DeviceUtil;

public class PushPreferences {
    public static String getConsumerUri(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pushsdk", Context.MODE_PRIVATE);
        String uri = prefs.getString("consumeruri", "");
        return uri;
    }

    public static String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pushsdk", Context.MODE_PRIVATE);
        String id = prefs.getString("deviceid", "");
        return id;
    }

    public static Long getAccessTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pushsdk", Context.MODE_PRIVATE);
        Long accessTime = prefs.getLong("access_time", 0);
        return accessTime;
    }

    /**
     * The missing-key default is negative, so a caller can detect "no version stored" with a < 0
     * test.
     */
    public static Integer getRegVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pushsdk", Context.MODE_PRIVATE);
        Integer versionCode = prefs.getInt("regversion", Integer.MIN_VALUE);
        return versionCode;
    }

    public static void setConsumerUri(Context context, String uri) {
        SharedPreferences prefs = context.getSharedPreferences("pushsdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("consumeruri", uri);
        editor.commit();
    }

    /**
     * Takes no value argument. The id is read from DeviceUtil at call time, so the stored value is
     * whatever the device reports when registration is written.
     */
    public static void setDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pushsdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("deviceid", DeviceUtil.getAndroidId(context));
        editor.commit();
    }

    public static void setAccessTime(Context context, long accessTime) {
        SharedPreferences prefs = context.getSharedPreferences("pushsdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("access_time", accessTime);
        editor.commit();
    }

    /**
     * Also stores the current app version code from DeviceUtil rather than a value from the
     * caller. A later mismatch therefore means the app's version code changed since the last
     * write.
     */
    public static void setRegVersion(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("pushsdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("regversion", DeviceUtil.getVersionCode(context));
        editor.commit();
    }
}
