package cookie.impl;

import android.content.Context;
import android.util.Log;

import app.acookie.domain.ContextValueSource;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * The advertising id (readValue) and its limit-ad-tracking flag (readFlag) from Play services;
 * both null when they can't be read. Must run off the main thread.
 */
public final class GaidInfo implements ContextValueSource {
    @Override
    public Boolean readFlag(Context context) {
        AdvertisingIdClient.Info info = info(context);
        return info != null ? info.isLimitAdTrackingEnabled() : null;
    }

    @Override
    public String readValue(Context context) {
        AdvertisingIdClient.Info info = info(context);
        return info != null ? info.getId() : null;
    }

    private static AdvertisingIdClient.Info info(Context context) {
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (Exception e) {
            Log.w("ACookieLibrary", "Failed to get the advertising id.", e);
            return null;
        }
    }
}
