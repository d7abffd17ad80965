/*
 * Stores the app's settings and launch history in one private SharedPreferences file, with typed
 * getters and setters keyed by the public string constants. Launches are classified by comparing
 * the installed version name, read from the package manager, with the one last saved under
 * APP_VERSION_NAME; no saved version means a first launch. Because setAppVersion(Context)
 * overwrites that saved value, checkAppVersion has to run before it on each launch, or it sees
 * matching versions and returns 0. A separate counter records how many startups have been counted.
 */
package jp.co.weltalin.android.ybuzzdetection.data.source.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class PreferenceManager {

    /**
     * Opened once in the constructor; every getter and setter below reads or writes this single
     * file named PREF_NAME.
     */
    private SharedPreferences mSharedPref;

    protected static final String PREF_NAME = "ybuzzdetection_prefs";

    public static final String APP_VERSION_NAME = "app_version_name";

    public static final String LAST_VIEW_TAB = "last_view_tab";

    public static final String RAIL_BROWSER_TUTORIAL = "rail_browser_tutorial";

    public static final String TAB_NOTIFICATION_BADGE = "tab_notification_badge";
    public static final String YCONNECT_SHOW_ZEROTAP = "yconnect_show_zerotap";
    public static final String YCONNECT_REFRESH_ISSUE_TOKEN = "yconnect_refresh_issue_token";
    public static final String YCONNECT_UPGRADE_ANDROID_Q = "yconnect_upgrade_android_q";

    public static final String FINAL_TOP_ACCESS_TIME = "final_top_access_time";

    public static final String PREF_KEY_NETA_ENABLED = "pref_key_neta_enabled";
    public static final String PREF_KEY_RAIL_ENABLED = "pref_key_rail_enabled";
    public static final String PREF_KEY_BIGBUZZ_ENABLED = "pref_key_bigbuzz_enabled";
    public static final String PREF_KEY_ENTAME_ENABLED = "pref_key_entame_enabled";
    public static final String PREF_KEY_ANIMEGAME_ENABLED = "pref_key_animegame_enabled";
    public static final String PREF_KEY_SPORTS_ENABLED = "pref_key_sports_enabled";
    public static final String PREF_KEY_RAIL_PUSHPF_SUBSCRIBED = "pref_key_rail_pushpf_enabled";

    public static final String PREF_KEY_APP_SHORTCUT = "app_shortcut";
    public static final String PREF_KEY_APPSHORTCUTS_RAIL = "pref_key_appshortcuts_rail";
    public static final String PREF_KEY_APPSHORTCUTS_FAVORITE = "pref_key_appshortcuts_favorite";

    public static final String PREF_KEY_NOTIFICATION_SOUND = "pref_key_notification_sound";
    public static final String PREF_KEY_NOTIFICATION_LIGHTS = "pref_key_notification_lights";
    public static final String PREF_KEY_NOTIFICATION_VIBRATE = "pref_key_notification_vibrate";

    public static final String IS_WIDGET_PROMOTION = "is_widget_promotion_v4.1.1";
    public static final String SEARCH_COUNT_4_EXPLAIN_ANIMATION = "search_count_4_explain_animation";
    public static final String FAVORITE_PUSH_EXPLAIN = "favorite_push_explain";
    public static final String PREF_KEY_IMAGE_CACHE = "pref_key_image_cache";
    public static final String PREF_KEY_PUSH_FIRST_SUBSCRIBED = "pref_key_push_first_subscribed";
    public static final String PREF_KEY_WATCH_LIST = "pref_key_watch_list";
    public static final String PREF_KEY_WATCH_TUTORIAL = "pref_key_watch_tutorial";
    public static final String PREF_KEY_NEW_WATCH_BUTTON_GUIDE = "pref_key_new_watch_button_guide";
    public static final String PREF_KEY_WATCH_BUTTON_DIALOG = "pref_key_watch_button_dialog";
    public static final String PREF_KEY_NIGHT_MODE_SETTING = "pref_key_night_mode_setting";
    public static final String PREF_KEY_DAILY_PUSH_EVENT_SEND_TIME = "pref_key_daily_push_event_send_time";
    public static final String TAB_WATCH_BADGE_VISIBLE = "tab_watch_badge_visible";
    public static final String WATCH_NEW = "watch_new";
    public static final String RATE_DIALOG_TAP_COUNT = "rate_dialog_tap_count";
    public static final String RATE_DIALOG_SHOW_FLAG = "rate_dialog_show_flag";

    /**
     * Private, so the startup counter can only be read through getStartupSumCount and changed
     * through incrementStartupSumCount.
     */
    private static final String APP_STARTUP_SUM_COUNT = "app_startup_sum_count";

    public PreferenceManager(Context context){
        mSharedPref = context.getSharedPreferences(PREF_NAME,Context.MODE_PRIVATE);
    }

    /**
     * アプリのバージョン名を取得
     * @param context コンテキスト
     * @return バージョン名
     */
    private String getAppVerisonString(Context context){
        PackageInfo packageInfo;
        String ver = null;
        try{
            // Looks up this app's own package; flags 0 requests only the basic package info, which
            // already carries versionName.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
            ver = packageInfo.versionName;
        }
        catch(PackageManager.NameNotFoundException e){

        }
        // Null when the lookup throws NameNotFoundException or when the package declares no
        // version name, so callers must handle null.
        return ver;
    }

    /**
     * Returns 2 for a first launch or a change before the last dot, and 1 when only the part after
     * the last dot changed. It returns 0 when the versions match, when either one is missing, or
     * when parsing fails.
     */
    public int checkAppVersion(Context context){
        if(checkInitialLaunch()) return 2; //初回起動は2を返す

        String oldAppVersion = getSavedAppVersion();
        String newAppVersion = getAppVerisonString(context);

        // A null or empty version on either side, or identical versions, fall through to 0 without
        // any parsing.
        if(!TextUtils.isEmpty(newAppVersion) && !TextUtils.isEmpty(oldAppVersion) && !newAppVersion.equals(oldAppVersion)){
            try {
                // Cuts at the last dot: saved "3.2.0" against installed "3.2.1" gives "3.2" for
                // both, so 1; installed "3.3.0" gives "3.3", so 2.
                String oldAppVer = oldAppVersion.substring(0, oldAppVersion.lastIndexOf("."));
                String newAppVer = newAppVersion.substring(0, newAppVersion.lastIndexOf("."));
                if (newAppVer.equals(oldAppVer)) {
                    return 1;
                } else {
                    return 2;
                }
            }
            catch(Exception e){
                // A version with no dot makes lastIndexOf return -1, substring(0, -1) then throws,
                // and the launch is reported as 0.
                return 0;
            }
        }
        else{
            return 0;
        }
    }

    /**
     * 初回起動判定
     * @return 初回ならtrue
     */
    public boolean checkInitialLaunch(){
        // A launch counts as initial until a version is stored, so if the package manager yields
        // no version name this stays true on every launch.
        String savedAppVersion = getSavedAppVersion();
        return (savedAppVersion == null);
    }

    public void countUpLongValue(String key,long value){
        // A key never written reads as 0, so the first call stores value itself; the sum follows
        // Java long arithmetic and wraps on overflow.
        long oldValue = getLong(key);
        long newValue = oldValue + value;
        setLong(key,newValue);
    }

    public boolean getBoolean(String key,boolean defValue){
        return mSharedPref.getBoolean(key, defValue);
    }

    public int getInt(String key,int defValue){
        return mSharedPref.getInt(key,defValue);
    }

    public long getLong(String key){
        return mSharedPref.getLong(key,0);
    }

    public String getSavedAppVersion(){
        return getString(APP_VERSION_NAME);
    }

    public int getStartupSumCount(){
        return getInt(APP_STARTUP_SUM_COUNT,0);
    }

    public String getString(String key){
        // Null is the default for a missing key, and checkInitialLaunch depends on that null to
        // detect a first launch.
        return mSharedPref.getString(key,null);
    }

    public void incrementStartupSumCount(){
        // A counter that was never written starts from 0, so the first call stores 1.
        int oldValue = getInt(APP_STARTUP_SUM_COUNT,0);
        int newValue = oldValue + 1;//現在起動回数をインクリメント
        setInt(APP_STARTUP_SUM_COUNT,newValue);
    }

    public boolean isShowRateDialog(){
        // Defaults to true, so the dialog counts as allowed until something writes false under
        // RATE_DIALOG_SHOW_FLAG.
        return getBoolean(RATE_DIALOG_SHOW_FLAG,true);
    }

    public void setAppVersion(String version){
        setString(APP_VERSION_NAME,version);
    }

    public void setAppVersion(Context context){
        String version = getAppVerisonString(context);
        // Nothing is written when the version can't be read, which leaves any previously saved
        // version in place.
        if(version!=null){
            setAppVersion(version);
        }
    }

    public void setBoolean(String key,boolean value){
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putBoolean(key,value);
        // apply updates the in-memory values at once, so later getters see them, and writes to
        // disk in the background without reporting failure; the other setters behave the same way.
        editor.apply();
    }

    public void setInt(String key,int value){
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void setLong(String key,long value){
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void setString(String key,String value){
        SharedPreferences.Editor editor = mSharedPref.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void setWidgetPromotion(){
        setBoolean(IS_WIDGET_PROMOTION,true);
    }
}
