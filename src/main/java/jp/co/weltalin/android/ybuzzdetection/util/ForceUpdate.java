package jp.co.weltalin.android.ybuzzdetection.util;

import android.app.Application;
import android.content.Context;

import jp.co.weltalin.android.forceupdate.ForceUpdateManager;
import jp.co.weltalin.android.forceupdate.UpdateConfig;

public class ForceUpdate {

    /**
     * Both methods go through the same ForceUpdateManager.getInstance() accessor with no other state kept here.
     */
    public static void initForceUpdate(Application application) {
        ForceUpdateManager.getInstance().register(application);
    }

    public static void checkForceUpdate(Context context) {
        // A new config is built on every check from the config URL (the system property
        // forceupdate.url points it elsewhere) and a null logger.
        UpdateConfig updateConfig = new UpdateConfig(
                System.getProperty("forceupdate.url", "https://force-update.example/prod/android/config.json"),
                null);
        ForceUpdateManager.getInstance().initialize(context, updateConfig);
    }

}
