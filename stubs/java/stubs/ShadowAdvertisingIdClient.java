package stubs;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the advertising id that Google Play services give, which do not run here: under
 * Robolectric, with @Config(shadows = ShadowAdvertisingIdClient.class), this device has one fixed
 * advertising id, with ad tracking not limited.
 */
@Implements(AdvertisingIdClient.class)
public class ShadowAdvertisingIdClient {
    public static final String ID = "3f2b8c1e-5a47-4d2e-9b6a-0c7d1e9f4a25";

    @Implementation
    protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        return new AdvertisingIdClient.Info(ID, false);
    }
}
