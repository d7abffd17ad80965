package jp.co.weltalin.android.ybuzzdetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.co.weltalin.approach.Approach;
import jp.co.weltalin.approach.DeeplinkRouter;
import jp.co.weltalin.approach.IntentDeeplinkHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubs.DeferredLinkServer;
import stubs.ShadowAdvertisingIdClient;

/** The deferred deep link and the deep-link intents, through AppLinkManager as the main screen calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdvertisingIdClient.class)
public class AppLinkManagerTest {
    private static final String ID = ShadowAdvertisingIdClient.ID;
    private DeferredLinkServer server;
    private Application app;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // The SDK's singletons keep the first application they see: each test has a new one.
        clear(Approach.class, "context");
        clear(DeeplinkRouter.class, "appContext");
        server = new DeferredLinkServer(0).install();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty("approach.api.url");
    }

    private static void clear(Class<?> singleton, String contextField) throws Exception {
        Field instance = singleton.getDeclaredField("instance");
        Field field = singleton.getDeclaredField(contextField);
        instance.setAccessible(true);
        field.setAccessible(true);
        field.set(instance.get(null), null);
    }

    /** Launch number n, as the main screen starts: it counts the launch, then checks for a link. */
    private void launch(int n) {
        app.getSharedPreferences("ybuzzdetection_prefs", 0).edit().putInt("app_startup_sum_count", n - 1).commit();
        new jp.co.weltalin.android.ybuzzdetection.data.source.pref.PreferenceManager(activity).incrementStartupSumCount();
        new AppLinkManager(activity).scheduleDeepLinkCheck();
    }

    private Intent awaitOpened() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent;
    }

    @Test
    public void firstLaunchOpensTheDeferredLink() throws Exception {
        server.register(ID, app.getPackageName(), "yjrts://search?q=train");
        launch(1);

        assertEquals("yjrts://search?q=train", awaitOpened().getDataString());
    }

    @Test
    public void noDeferredLinkAsksForTheFallbackPage() throws Exception {
        server.register("another-device", app.getPackageName(), "yjrts://search?q=train");
        launch(1);

        Uri page = awaitOpened().getData();
        assertEquals("https://www.service.example/rd/get_deferred", page.buildUpon().clearQuery().build().toString());
        assertEquals("yjrts://", page.getQueryParameter("fallback"));
        assertEquals(app.getPackageName(), page.getQueryParameter("app_identifier"));
        assertEquals("3600", page.getQueryParameter("expire"));
    }

    @Test
    public void onlyTheFirstLaunchAsks() throws Exception {
        server.register(ID, app.getPackageName(), "yjrts://search?q=train");
        launch(0);
        launch(2);
        launch(1);

        assertEquals("yjrts://search?q=train", awaitOpened().getDataString());
        Thread.sleep(500); // time for a request that should not have been made
        assertEquals(1, server.requests());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** The link counts for an hour (the app's interval), not for the SDK's default ten minutes. */
    @Test
    public void aLinkExpiresAfterTheInterval() throws Exception {
        long now = System.currentTimeMillis();
        server.register(ID, app.getPackageName(), "yjrts://old", now - 2 * 3600 * 1000L);
        launch(1);
        assertEquals("yjrts://", awaitOpened().getData().getQueryParameter("fallback"));

        server.register(ID, app.getPackageName(), "yjrts://recent", now - 1800 * 1000L);
        launch(1);
        assertEquals("yjrts://recent", awaitOpened().getDataString());
    }

    @Test
    public void deepLinkIntentsSendTheirHistoryAndDestinationEvents() throws Exception {
        AppLinkManager manager = new AppLinkManager(activity);
        List<HashMap<String, String>> events = new ArrayList<>();
        Field handler = Approach.class.getDeclaredField("linkHandler");
        handler.setAccessible(true);
        handler.set(Approach.getInstance(app, null), new IntentDeeplinkHandler(app) {
            @Override
            public void sendEvent(HashMap<String, String> event) {
                events.add(event);
                super.sendEvent(event);
            }
        });

        manager.handleNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("yjrts://top")));
        manager.handleNewIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("yjrts://search?dltoken=t&snonce=n&mdl=" + Uri.encode("{\"dlid\":\"d1\"}"))));
        manager.handleNewIntent(new Intent().putExtra("mdl", "{\"dlid\":\"d2\",\"is_deferred\":\"1\"}"));
        manager.handleNewIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("yjrts://search?mdl=" + Uri.encode("{\"dlid\":\"d3\",\"history\":\"1\"}"))));

        assertEquals(3, events.size());
        HashMap<String, String> first = events.get(0);
        assertEquals("0", first.get("ap_type"));
        assertEquals("d1", first.get("ap_dlid"));
        assertEquals("1", first.get("ap_login"));
        assertEquals("", first.get("ap_dfrd"));
        assertEquals("", first.get("ap_dlidi"));
        // A deferred link is kept as the install link and goes with its destination event.
        HashMap<String, String> second = events.get(1);
        assertEquals("d2", second.get("ap_dlid"));
        assertEquals("0", second.get("ap_login"));
        assertEquals("1", second.get("ap_dfrd"));
        assertEquals("d2", second.get("ap_dlidi"));
        assertTrue(Long.parseLong(second.get("ap_tsi")) > 0);
        assertEquals("d2", PreferenceManager.getDefaultSharedPreferences(app).getString("ap_dlidi", ""));
        HashMap<String, String> history = events.get(2);
        assertEquals("1", history.get("ap_type"));
        assertEquals("d3", history.get("ap_dlid"));
        assertEquals(3, history.size());
    }
}
