package jp.co.weltalin.android.ybuzzdetection.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import jp.co.weltalin.android.ybuzzdetection.R;
import jp.co.weltalin.pushpf.PushConfig;
import jp.co.weltalin.pushpf.util.PushException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import stubs.FcmHost;
import stubs.PushPlatformServer;

/**
 * Push registration, topics and receipt through the push SDK as the app's push/PushManager
 * configures it, against the push platform and FCM stand-ins. The JDK's TLS is used because it
 * trusts the stand-in's certificate through javax.net.ssl.trustStore; Conscrypt's default trust
 * is empty.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PushTest {
    private static final String KEY = "YOUR_APP_KEY";
    /**
     * One day in milliseconds, the span after which the stored token counts as stale.
     */
    private static final long DAY = 86400000L;

    private PushPlatformServer server;
    private Application app;
    private SharedPreferences sdk;
    /**
     * A single SDK instance shared by all tests; start() initializes it again before each one.
     */
    private final jp.co.weltalin.pushpf.PushManager push = jp.co.weltalin.pushpf.PushManager.getInstance();

    @Before
    public void start() throws Exception {
        server = new PushPlatformServer(0).install();
        app = RuntimeEnvironment.getApplication();
        // A fixed ANDROID_ID; the token test later stores a different device id to force a
        // refresh.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // The SDK's own preferences file, where tests edit access_time, regversion and deviceid.
        sdk = app.getSharedPreferences("pushsdk", 0);
        // The config that push/PushManager.initialize builds.
        PushConfig config = new PushConfig();
        config.sender = "production";
        config.environment = PushConfig.Environment2.PROD;
        config.appId = app.getString(R.string.wpf_appid);
        config.logLevel = PushConfig.LogLevel.WARNING;
        config.appKey = KEY;
        config.authType = PushConfig.AuthType.NO_AUTH;
        config.service = PushConfig.Service2.FIRST;
        // initialize() must succeed before any test calls the SDK.
        assertTrue(push.initialize(app, config));
    }

    @After
    public void stop() {
        server.close();
        // Clears the pushpf.host property so each test starts without it.
        System.clearProperty("pushpf.host");
    }

    /** Runs the main looper (FCM's listener and the SDK's callbacks run there) until an answer comes. */
    private static Object await(AtomicReference<Object> answer) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // A null reference means no answer yet, so callbacks always store a non-null error, result
        // or "ok".
        while (answer.get() == null) {
            if (System.currentTimeMillis() > end) {
                fail("no answer");
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer.get();
    }

    private Object topics() throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        // The answer is either the error or the topic map.
        push.getTopics((topics, e) -> answer.set(e != null ? e : topics));
        return await(answer);
    }

    private PushException set(boolean subscribe, String... topics) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        // A LinkedHashSet keeps the topics in the given order.
        push.setTopics(new LinkedHashSet<>(Arrays.asList(topics)), subscribe, e -> answer.set(e != null ? e : "ok"));
        Object got = await(answer);
        return got instanceof PushException ? (PushException) got : null;
    }

    /** Deletes the topics, or all of them when none are named. */
    private PushException delete(String... topics) throws InterruptedException {
        AtomicReference<Object> answer = new AtomicReference<>();
        // No names maps to null, which asks the SDK to delete every topic.
        push.deleteTopics(topics.length == 0 ? null : new LinkedHashSet<>(Arrays.asList(topics)), e -> answer.set(e != null ? e : "ok"));
        Object got = await(answer);
        return got instanceof PushException ? (PushException) got : null;
    }

    private void age() {
        // One day plus 1000 ms before now, just past the freshness span.
        sdk.edit().putLong("access_time", System.currentTimeMillis() - DAY - 1000).commit();
    }

    @Test
    public void registersWithFcmAtStartAndWithThePlatformOnFirstTopic() throws Exception {
        // Before any SDK call the token is empty; the first getTopics call fetches it from FCM.
        assertEquals("", push.getToken());
        assertEquals(Collections.emptyMap(), topics());
        String token = FcmHost.token();
        assertNotNull(token);
        assertEquals(token, push.getToken());

        // The first subscription registers the device with the platform, which stores the flag as
        // "1".
        assertNull(set(true, "neta"));
        assertEquals(Map.of("neta", "1"), server.topics(KEY, token));
    }

    @Test
    public void subscribesUnsubscribesListsAndDeletesTopics() throws Exception {
        assertNull(set(true, "neta", "rail_11", "watch_42"));
        assertNull(set(false, "neta"));
        // The SDK reports flags as booleans, while server.topics() holds them as "1" and "0".
        assertEquals(Map.of("neta", false, "rail_11", true, "watch_42", true), topics());

        assertNull(delete("rail_11"));
        assertEquals(Map.of("neta", false, "watch_42", true), topics());
        assertNull(delete());
        // After deleting every topic the platform has no entry for the token at all.
        assertNull(server.topics(KEY, push.getToken()));
    }

    @Test
    public void tokenIsRefreshedAfterADayOrAVersionOrDeviceChange() throws Exception {
        assertNull(set(true, "neta"));
        String first = push.getToken();
        // FCM now holds a new token, but the stored one is still fresh, so the SDK keeps it.
        FcmHost.rotate();
        topics();
        assertEquals("fresh: FCM is not asked", first, push.getToken());

        age();
        topics();
        // Once the stored time is stale, the next call takes FCM's current token.
        String second = FcmHost.token();
        assertEquals(second, push.getToken());
        // The platform carries the topics from the old token to the new one and drops the old
        // entry.
        assertEquals("the platform moves the topics", Map.of("neta", "1"), server.topics(KEY, second));
        assertNull(server.topics(KEY, first));

        // Each edit makes a stored value differ from the running one, which forces a refresh even
        // with a fresh access time.
        for (Runnable change : List.<Runnable>of(
                () -> sdk.edit().putInt("regversion", 999).commit(),
                () -> sdk.edit().putString("deviceid", "device-0").commit())) {
            String before = push.getToken();
            change.run();
            String now = FcmHost.rotate();
            topics();
            assertNotEquals(before, now);
            assertEquals(now, push.getToken());
            assertEquals(Map.of("neta", "1"), server.topics(KEY, now));
        }
    }

    @Test
    public void serverErrorReplies() throws Exception {
        // The platform has no record of this device yet (-1009): its code reaches the caller ...
        PushException e = delete("neta");
        assertEquals(-1009, e.response.statusCode);

        // ... and a token update for it takes the new token all the same.
        FcmHost.rotate();
        // A stale time makes the next call send a token update to the platform.
        age();
        assertEquals(Collections.emptyMap(), topics());
        assertEquals(FcmHost.token(), push.getToken());

        // No reply at all: the refresh fails and the stored token stays.
        assertNull(set(true, "neta"));
        String kept = push.getToken();
        FcmHost.rotate();
        age();
        // With the server closed, the token update gets no reply.
        server.close();
        assertTrue(topics() instanceof PushException);
        assertEquals(kept, push.getToken());
    }

    @Test
    public void receivedPushGoesToTheAppsReceiverAndItsJob() throws Exception {
        Map<String, String> data = Map.of("type", "neta", "title", "T", "description", "D", "url", "https://example.com/a");
        // No token has been fetched yet, so the delivered push is dropped without a broadcast.
        FcmHost.deliver("123", data);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("dropped without a token", shadowOf(app).getBroadcastIntents().isEmpty());

        // This call fetches the token, after which deliveries are passed on.
        topics();
        FcmHost.deliver("123", data);
        shadowOf(Looper.getMainLooper()).idle();
        // The push goes out as a package-scoped broadcast carrying its data as extras.
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("jp.co.weltalin.pushpf.RECEIVE", sent.getAction());
        assertEquals(app.getPackageName(), sent.getPackage());
        assertEquals("https://example.com/a", sent.getStringExtra("url"));
        // The job is looked up by its fixed id in the job scheduler.
        assertNotNull("the receiver queued the job", app.getSystemService(JobScheduler.class).getPendingJob(10221));
    }

    @Test
    public void eachPushTypeHasItsChannelAndNotificationId() {
        NotificationSettings.createNotificationChannels2(app);
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // createNotificationChannels2 makes five channels in all.
        assertEquals(5, manager.getNotificationChannels().size());
        assertEquals(app.getString(R.string.setting_push_teller_5_train_delay_settings), manager.getNotificationChannel("500_delay").getName());

        // Each pair is a push type and its channel; "sports" and an unlisted type such as "b" both
        // fall to 100_buzz.
        String[][] cases = {{"neta", "200_neta"}, {"rail", "500_delay"}, {"watch", "300_watch"}, {"sports", "100_buzz"}, {"b", "100_buzz"}};
        for (String[] c : cases) {
            assertEquals(c[1], new PushData(c[0], "t", "d", "u", null, "11", "42").getCategory().getChannelId());
        }
        // A notification id is the hash of the type joined with the id, e.g. "rail" and "11" give
        // "rail11".hashCode().
        assertEquals("rail11".hashCode(), new PushCategory("rail").getNotificationId("11"));
        assertEquals("watch42".hashCode(), new PushCategory("watch").getNotificationId("42"));
        // Neta's type code is -3, and its notification id is the hash of "-3", with no type
        // prefix.
        assertEquals(-3, new PushCategory("neta").getTypeCode());
        assertEquals("-3".hashCode(), new PushCategory("neta").getNotificationId("-3"));
    }
}
