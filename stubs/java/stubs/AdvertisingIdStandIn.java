package stubs;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the Play services host of the advertising id: a Robolectric shadow of
 * AdvertisingIdClient that answers with this device's id and limit-ad-tracking flag, or an
 * IOException (service not reached) when the id is null. Use with
 * {@code @Config(shadows = AdvertisingIdStandIn.class, instrumentedPackages = "com.google.android.gms.ads.identifier")}.
 */
@Implements(AdvertisingIdClient.class)
public class AdvertisingIdStandIn {
    public static volatile String id = UUID.randomUUID().toString();
    public static volatile boolean limitAdTracking;

    @Implementation
    protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) throws IOException {
        String current = id;
        if (current == null) {
            throw new IOException("The advertising id service is not reached.");
        }
        return new AdvertisingIdClient.Info(current, limitAdTracking);
    }
}
