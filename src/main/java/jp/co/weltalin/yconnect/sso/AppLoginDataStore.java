package jp.co.weltalin.yconnect.sso;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Times and counts the SDK keeps about the app's logins, as strings; null when unset.
 */
public class AppLoginDataStore {

    private final SharedPreferences prefs;

    public AppLoginDataStore(Context context) {
        prefs = context.getSharedPreferences("yconnect_app_login", Context.MODE_PRIVATE);
    }

    public String getStartTime() {
        return prefs.getString("start_time", null);
    }

    public void setStartTime(String time) {
        prefs.edit().putString("start_time", time).apply();
    }

    public String getLoginTime() {
        return prefs.getString("login_time", null);
    }

    public void setLoginTime(String time) {
        prefs.edit().putString("login_time", time).apply();
    }

    public String getLaunchCount() {
        return prefs.getString("launch_count", null);
    }

    public void setLaunchCount(String count) {
        prefs.edit().putString("launch_count", count).apply();
    }

    public void setLastLogoutTime(String time) {
        prefs.edit().putString("last_logout_time", time).apply();
    }
}
