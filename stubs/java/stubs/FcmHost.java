package stubs;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadow.api.Shadow;

/**
 * Stand-in for the FCM and Google Play services hosts, which don't run here. Its two shadows are
 * registered for every test in robolectric.properties: Play services answer "available", and
 * FirebaseInstanceId hands out this app instance's token (a new one after deleteInstanceId).
 * {@link #deliver} hands a data message to the service that the manifest declares for
 * com.google.firebase.MESSAGING_EVENT, as FCM does.
 */
public final class FcmHost {
    private static String token;
    private static int issued;
    private static FirebaseInstanceId instance;

    private FcmHost() {
    }

    /** The token FCM holds for this app instance now (null until the first request). */
    public static synchronized String token() {
        return token;
    }

    /** FCM gives this app instance a new token, as it does from time to time. */
    public static synchronized String rotate() {
        token = "fcm-token-" + (++issued);
        return token;
    }

    /** Delivers a data message from the sender to the app, as FCM does. */
    public static void deliver(String sender, Map<String, String> data) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveService(event, 0);
        Class<? extends Service> cls = Class.forName(info.serviceInfo.name).asSubclass(Service.class);
        FirebaseMessagingService service = (FirebaseMessagingService) Robolectric.buildService(cls, event).create().get();
        service.onMessageReceived(new RemoteMessage.Builder(sender + "@fcm.googleapis.com").setData(data).build());
    }

    @Implements(FirebaseInstanceId.class)
    public static class InstanceIds {
        @Implementation
        protected static FirebaseInstanceId getInstance() {
            synchronized (FcmHost.class) {
                if (instance == null) {
                    instance = Shadow.newInstanceOf(FirebaseInstanceId.class);
                }
                return instance;
            }
        }

        @Implementation
        protected Task<InstanceIdResult> getInstanceId() {
            final String current;
            synchronized (FcmHost.class) {
                current = token != null ? token : rotate();
            }
            return Tasks.forResult(new InstanceIdResult() {
                @Override
                public String getId() {
                    return "instance-1";
                }

                @Override
                public String getToken() {
                    return current;
                }
            });
        }

        @Implementation
        protected void deleteInstanceId() {
            synchronized (FcmHost.class) {
                token = null;
            }
        }

        @Resetter
        public static void reset() {
            synchronized (FcmHost.class) {
                token = null;
                issued = 0;
                instance = null;
            }
        }
    }

    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }
}
