package stubs;

import android.app.Application;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Stand-in for the step of the Android host that Robolectric leaves out: a device creates the
 * content providers that the manifest declares before it calls Application.onCreate (WorkManager's
 * start-up initializer, lifecycle-process, Picasso, the app's own), and it has an ANDROID_ID (the
 * push SDK's registration keeps it and is renewed through FCM whenever it differs). Registered for
 * every run in robolectric.properties.
 */
@Implements(Instrumentation.class)
public class HostStartup extends ShadowInstrumentation {

    @Implementation
    protected void callApplicationOnCreate(Application application) throws Exception {
        if (Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID) == null) {
            Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        }
        PackageInfo info = application.getPackageManager()
                .getPackageInfo(application.getPackageName(), PackageManager.GET_PROVIDERS);
        if (info.providers != null) {
            for (ProviderInfo provider : info.providers) {
                Robolectric.setupContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class));
            }
        }
        application.onCreate();
    }
}
