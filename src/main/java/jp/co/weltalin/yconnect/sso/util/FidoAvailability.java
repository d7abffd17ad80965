package jp.co.weltalin.yconnect.sso.util;

import android.content.Context;

/**
 * Device facts the SDK's screens choose by.
 */
public final class FidoAvailability {

    private FidoAvailability() {
    }

    /** A tablet: the screen's smallest width is 600dp or more. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }
}
