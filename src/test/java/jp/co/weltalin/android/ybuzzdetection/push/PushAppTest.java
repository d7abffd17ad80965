package jp.co.weltalin.android.ybuzzdetection.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

import jp.co.weltalin.android.ybuzzdetection.LogActivity;
import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.android.ybuzzdetection.SettingsNotificationActivity;
import jp.co.weltalin.android.ybuzzdetection.SettingsWatchNotificationActivity;
import jp.co.weltalin.android.ybuzzdetection.Touch;
import jp.co.weltalin.android.ybuzzdetection.YBuzzDetectionApplication;
import jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager;
import jp.co.weltalin.android.ybuzzdetection.model.RailData;
import jp.co.weltalin.android.ybuzzdetection.rail.RailEditActivity;
import jp.co.weltalin.android.ybuzzdetection.search.RailFavoriteStore;
import jp.co.weltalin.android.ybuzzdetection.search.UrlUtils;
import jp.co.weltalin.android.ybuzzdetection.top.TopActivity;
import jp.co.weltalin.android.ybuzzdetection.watch.WatchListManager;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.AdvertisingIdStandIn;
import stubs.FcmHost;
import stubs.HostJobs;
import stubs.PushPlatformServer;
import stubs.Start;

/**
 * The app's push jobs as the app runs them: its PushManager at start, the topics that the settings,
 * watch and rail code set and delete, and a received push shown as a notification whose tap opens
 * the main screen with the push's URL. Each test gets an empty push platform and watch list (the
 * FCM token and the settings start anew with each test, the watch list is process-wide).
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = YBuzzDetectionApplication.class, shadows = {AdvertisingIdStandIn.class, HostJobs.class},
        instrumentedPackages = {"com.google.android.gms.ads.identifier", "androidx.core.app"})
public class PushAppTest {
    private static final String KEY = "YOUR_APP_KEY";
    private static PushPlatformServer server;
    private static String startHost;

    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferenceManager prefs = new PreferenceManager(app);

    @BeforeClass
    public static void standIns() throws Exception {
        Start.startServers();
        // Read before this class installs its platform server, so restore() can put the value back
        // once the class is done.
        startHost = System.getProperty("pushpf.host");
        server = new PushPlatformServer(0).install();
    }

    @After
    public void emptyPlatform() throws Exception {
        // The watch list is static, so without this a later test would start with this test's
        // watches and their topics.
        WatchListManager.getWatchItems().clear();
        // Replacing the server after each test gives the next test an empty platform; the first
        // test uses the one made in standIns().
        server.close();
        server = new PushPlatformServer(0).install();
    }

    @AfterClass
    public static void restore() {
        server.close();
        // With no earlier value there is nothing to restore, and the property is left as it is.
        if (startHost != null) {
            System.setProperty("pushpf.host", startHost);
        }
    }

    /** Runs the main looper until the value is as expected (or 10 s pass), and returns it. */
    private static <T> T await(T expected, Supplier<T> value) throws InterruptedException {
        // The deadline is 10000 ms; on timeout the last value is returned, so the caller's
        // assertEquals shows what the platform actually held.
        long end = System.currentTimeMillis() + 10000;
        T now = value.get();
        while (!Objects.equals(expected, now) && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            // Idling the main looper lets posted SDK and app callbacks run between samples.
            shadowOf(Looper.getMainLooper()).idle();
            now = value.get();
        }
        return now;
    }

    private static Map<String, String> device(Map<String, String> expected) throws InterruptedException {
        // The token is read on each sample, so a refreshed token is followed.
        return await(expected, () -> server.topics(KEY, FcmHost.token()));
    }

    private static Map<String, String> with(Map<String, String> topics, String... more) {
        // The copy is needed because START comes from Map.of, which cannot be changed, and callers
        // remove keys from the result.
        Map<String, String> all = new HashMap<>(topics);
        // Arguments come in name/value pairs, e.g. with(START, "news", "0") gives START with news
        // set to "0"; an odd count runs past the array.
        for (int i = 0; i < more.length; i += 2) {
            all.put(more[i], more[i + 1]);
        }
        return all;
    }

    private static final Map<String, String> START = Map.of("news", "1", "neta", "1", "sports", "1", "entame", "1", "animegame", "0");

    @Test
    public void startRegistersTheDeviceAndSendsTheTopicSettings() throws Exception {
        // No call is made first: the application's start-up has already registered the device and
        // sent these flags.
        assertEquals(START, device(START));
        jp.co.weltalin.pushpf.PushManager sdk = jp.co.weltalin.pushpf.PushManager.getInstance();
        assertEquals(FcmHost.token(), sdk.getToken());

        // A start after a failed sync asks again: the platform's flags win over the settings, and
        // topics it lacks are sent from the settings.
        sdk.setTopics(Set.of("news"), false, e -> { });
        // Deleting sports leaves the platform without it, so the next start must send it from the
        // settings.
        sdk.deleteTopics(Set.of("sports"), e -> { });
        Map<String, String> changed = with(START, "news", "0");
        changed.remove("sports");
        assertEquals(changed, device(changed));
        // Sports is off in the settings, and clearing the first-subscribed flag makes initialize()
        // sync topics again.
        prefs.setBoolean("pref_key_sports_enabled", false);
        prefs.setBoolean("pref_key_push_first_subscribed", false);
        PushManager.getInstance().initialize(app);
        // Expected result: news stays "0" as the platform has it, and sports comes back as "0"
        // from the settings.
        Map<String, String> synced = with(changed, "sports", "0");
        assertEquals(synced, device(synced));
        // The platform's news flag of "0" has been written back to the settings as big buzz being
        // off.
        assertFalse(new NotificationSettings(app).isEnabled(NotificationSettings.PushType.BIG_BUZZ));
    }

    @Test
    public void settingsWatchAndRailCodeNameTheirTopics() throws Exception {
        device(START); // (the start's own topic sync is over)
        // The topic name expected below, rail_13-0001-0002, comes from this record's values 13, 1
        // and 2, the last two written with four digits.
        RailData rail = new RailData(0, "Line", "13", "1", "Company", "2", "0", 0, false);
        new RailFavoriteStore(app).addRail(rail);
        // A watch on theme 42 is expected to appear as topic watch_42 with flag "1".
        WatchListManager.addWatch("42", "typhoon", null);
        Map<String, String> added = with(START, "rail_13-0001-0002", "1", "watch_42", "1");
        assertEquals(added, device(added));

        // The settings screen: the big-buzz row and the train row switch their topics off.
        Activity settings = Robolectric.setupActivity(SettingsNotificationActivity.class);
        // Each click turns one row off; the expected map has news and the rail topic at "0".
        settings.findViewById(R.id.setting_news_push).performClick();
        settings.findViewById(R.id.setting_train).performClick();
        Map<String, String> off = with(added, "news", "0", "rail_13-0001-0002", "0");
        assertEquals(off, device(off));

        // Removing the watch theme and the line (the rail edit screen) deletes their topics.
        WatchListManager.removeTheme("42");
        Activity edit = Robolectric.setupActivity(RailEditActivity.class);
        ListView list = edit.findViewById(R.id.fav_edit_lv);
        // Selects the only favourite line, which sits in row 0.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        edit.findViewById(R.id.button_edit_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Both the rail and the watch topics are gone, while news keeps the "0" set by the
        // settings click.
        Map<String, String> deleted = with(START, "news", "0");
        assertEquals(deleted, device(deleted));
        // The store is read again on each sample, because the delete may finish after the dialog
        // closes.
        assertEquals(0, (int) await(0, () -> new RailFavoriteStore(app).getRails().size()));
    }

    @Test
    public void aRefusedSubscriptionIsRecordedAndTheAppKeepsRunning() throws Exception {
        device(START); // (the start's own topic sync is over)
        // From here the platform refuses any request for sports.
        server.refuse("sports");
        // The platform now lacks sports, so the next start must subscribe it and meet the refusal.
        jp.co.weltalin.pushpf.PushManager.getInstance().deleteTopics(Set.of("sports"), e -> { });
        Map<String, String> lacking = with(START);
        lacking.remove("sports");
        assertEquals(lacking, device(lacking));

        // The next start sends the topic the platform lacks, and the platform refuses it.
        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        // A baseline is taken because recorded exceptions may already hold entries from earlier
        // tests.
        int before = crashlytics.recordedExceptions().size();
        prefs.setBoolean("pref_key_push_first_subscribed", false);
        PushManager.getInstance().initialize(app);
        // Exactly one new exception is expected from the refused subscription.
        assertEquals(before + 1, (int) await(before + 1, () -> crashlytics.recordedExceptions().size()));
        assertEquals("subscribe failed.", crashlytics.recordedExceptions().get(before).getMessage());
        // The default of true means a false reading is really stored, so the next start syncs
        // again.
        assertFalse("synced again at the next start", prefs.getBoolean("pref_key_push_first_subscribed", true));
    }

    @Test
    public void aFailedFirstTopicQueryIsAskedAgainAtTheNextStart() throws Exception {
        device(START); // (the start's own topic sync is over)
        prefs.setBoolean("pref_key_push_first_subscribed", false);
        // With the platform gone, the start's first topic query fails.
        server.close();
        PushManager.getInstance().initialize(app);
        // The flag stays false, so the query is made again at the next start.
        assertFalse(await(false, () -> prefs.getBoolean("pref_key_push_first_subscribed", true)));
    }

    @Test
    public void aRefusedWatchSwitchStaysAsThePlatformHasIt() throws Exception {
        device(START); // (the start's own topic sync is over)
        WatchListManager.addWatch("42", "typhoon", null);
        Map<String, String> added = with(START, "watch_42", "1");
        assertEquals(added, device(added));
        // Any change to watch_42 is refused from here on.
        server.refuse("watch_42");

        Activity settings = Robolectric.setupActivity(SettingsWatchNotificationActivity.class);
        // Tapping the typhoon row asks for its notifications to be switched off.
        Touch.tap(Touch.shown(settings.getWindow().getDecorView(), "typhoon"));
        // After the refusal the watch item, the switch and the platform all still have the watch
        // on.
        assertTrue(await(true, () -> WatchListManager.getWatchItem(0).notificationEnabled));
        Touch.settle();
        assertTrue(((CompoundButton) settings.findViewById(R.id.notificationSwitch)).isChecked());
        assertEquals(added, device(added));
        WatchListManager.removeTheme("42");
    }

    private Notification shown(int id) throws InterruptedException {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // If the notification never shows, the result is null after the wait, which the callers'
        // assertNotNull reports.
        await(true, () -> shadowOf(manager).getNotification(id) != null);
        return shadowOf(manager).getNotification(id);
    }

    @Test
    public void receivedPushShowsANotificationOnItsChannelWhoseTapOpensItsUrl() throws Exception {
        device(START); // (registered: a push before that is dropped)
        String url = "https://" + UrlUtils.getSearchHost() + "/realtime/search?p=delay";
        FcmHost.deliver("123", Map.of("type", "rail", "title", "Delay", "description", "Line is late",
                "url", url, "rail-id", "13-0001-0002"));
        // The notification id is the hash of "rail" joined with the push's rail-id, as
        // PushCategory.getNotificationId computes it.
        Notification rail = shown("rail13-0001-0002".hashCode());
        assertNotNull("no notification", rail);
        assertEquals(PushCategory.CHANNEL_RAIL, rail.getChannelId());
        assertEquals("Line is late", rail.extras.getString(Notification.EXTRA_TEXT));

        // The tap opens the main screen, which opens the push's page.
        rail.contentIntent.send();
        // Sending the content intent starts TopActivity with the push's URL in the "url" extra.
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(TopActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(url, tap.getStringExtra("url"));
        Activity top = Robolectric.buildActivity(TopActivity.class, tap).setup().get();
        // (A first launch also opens the deferred-link fallback page in the browser.)
        Intent page = shadowOf(top).getNextStartedActivity();
        // Started intents with no component are skipped until the explicit one for LogActivity
        // comes up.
        while (page.getComponent() == null) {
            page = shadowOf(top).getNextStartedActivity();
        }
        assertEquals(LogActivity.class.getName(), page.getComponent().getClassName());
        // The URL reaches LogActivity through its own extra name.
        assertEquals(url, page.getStringExtra("EXTRA_YBROWSER_URL"));
    }

    @Test
    public void tapOnAPushWithoutAUrlOpensTheMainScreen() throws Exception {
        device(START);
        // This push has no "url" key.
        FcmHost.deliver("124", Map.of("type", "rail", "title", "Delay", "description", "Line is late",
                "rail-id", "13-0001-0003"));
        shown("rail13-0001-0003".hashCode()).contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        Activity top = Robolectric.buildActivity(TopActivity.class, tap).setup().get();
        // Without a URL, the main screen stays open instead of finishing.
        assertFalse(top.isFinishing());
    }
}
