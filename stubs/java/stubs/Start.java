package stubs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import jp.co.weltalin.android.ybuzzdetection.YBuzzDetectionApplication;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric, its host here (not a test): starts the stand-in servers of
 * stubs/ on this machine and points the settings at them, lets Robolectric create the manifest's
 * Application (named here, since the tests' robolectric.properties name a plain one), launches the launcher activity (or what the host would start for the intent
 * given as arguments), lets the main looper run, then prints the text of the visible screen and
 * writes a PNG screenshot of it.
 * Arguments: none (the launcher activity); a URI such as yjrts://... (an ACTION_VIEW intent); or an
 * activity class name, each further argument key=value a string extra. The screenshot goes to
 * the system property start.screenshot (default target/screen.png).
 */
public class Start {
    private static boolean serversStarted;

    public static void main(String[] args) throws Exception {
        // Robolectric loads Host in a class loader of its own: the arguments travel as a property.
        System.setProperty("start.args", String.join("\n", args));
        startServers();
        Result result = new JUnitCore().run(Host.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Starts every stand-in server on this machine, once, and points the settings at them. */
    public static synchronized void startServers() throws Exception {
        if (serversStarted) {
            return;
        }
        serversStarted = true;
        new ForceUpdateConfigServer(Paths.get("stubs", "forceupdate", "config.json").toAbsolutePath(), 0).install();
        ApiStandInServer.shared();
        new PushPlatformServer(0).install();
        new CustomLogCollector(0).install();
        new DeferredLinkServer(0).install();
        new ACookieServer().install();
        new SignInServer(0).install();
        new VoiceServer(0).install();
    }

    /** Runs inside Robolectric's sandbox, as the host runs the app. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @ConscryptMode(ConscryptMode.Mode.OFF)
    @LooperMode(LooperMode.Mode.PAUSED)
    @Config(application = YBuzzDetectionApplication.class, shadows = {AdvertisingIdStandIn.class, HostJobs.class},
            instrumentedPackages = {"com.google.android.gms.ads.identifier", "androidx.core.app"})
    public static class Host {
        @Test
        public void run() throws Exception {
            Intent intent = intent();
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(intent, 0);
            if (intent.getComponent() == null) {
                if (found.isEmpty()) {
                    throw new IllegalArgumentException("No activity answers " + intent);
                }
                intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
            }
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            // A phone's user touches the screen: the window is in touch mode.
            InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // The stand-ins answer on other threads: let the main looper run until the screen settles.
            long end = System.currentTimeMillis() + Long.getLong("start.seconds", 8) * 1000;
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            System.out.println("== " + activity.getClass().getName());
            printText(root);
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            Path file = Paths.get(System.getProperty("start.screenshot", "target/screen.png")).toAbsolutePath();
            Files.createDirectories(file.getParent());
            try (OutputStream out = new FileOutputStream(file.toFile())) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== screenshot: " + file);
        }

        private static Intent intent() {
            String joined = System.getProperty("start.args", "");
            String[] args = joined.isEmpty() ? new String[0] : joined.split("\n");
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            if (args.length == 0) {
                return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            }
            Intent intent = args[0].contains("://")
                    ? new Intent(Intent.ACTION_VIEW, Uri.parse(args[0])).setPackage(pkg)
                    : new Intent().setComponent(new ComponentName(pkg, args[0]));
            for (int i = 1; i < args.length; i++) {
                int eq = args[i].indexOf('=');
                intent.putExtra(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
            return intent;
        }

        private static void printText(View view) {
            if (view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.length() > 0) {
                    System.out.println(text);
                }
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    printText(group.getChildAt(i));
                }
            }
        }
    }
}
