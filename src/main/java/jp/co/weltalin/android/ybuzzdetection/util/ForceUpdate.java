package jp.co.weltalin.android.ybuzzdetection.util;

import android.app.Application;
import android.content.Context;

import jp.co.weltalin.android.forceupdate.c_2;
import jp.co.weltalin.android.forceupdate.d_2;

public class ForceUpdate {

    /**
     * Both methods go through the same d_2.e() accessor with no other state kept here.
     */
    public static void initForceUpdate(Application application) {
        d_2.e().c(application);
    }

    public static void checkForceUpdate(Context context) {
        // A new config is built on every check from a fixed URL and a null second argument.
        c_2 updateConfig = new c_2(
                "https://force-update.example/prod/android/config.json",
                null);
        d_2.e().k(context, updateConfig);
    }

}
