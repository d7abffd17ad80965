/*
 * Drives the custom logger end to end against a collector and a sign-in server on this machine,
 * both installed before each test and closed after it. Each test starts the logger, either through
 * the app's start-up repository or through start(). It then feeds events through CustomLogSender
 * or AnalyticsTracker and reads back the JSON records the collector received, in arrival order.
 * drain() and the collector's awaitRecords let a test wait for the logger's queue and for uploads
 * before it asserts. The logger singleton and the system properties are reset around every test,
 * so no logger or address carries over to the next one.
 */
package jp.co.weltalin.android.customlog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jp.co.weltalin.android.ybuzzdetection.ScreenItemFactory;
import jp.co.weltalin.android.ybuzzdetection.di.BrowserSourceFactory;
import jp.co.weltalin.android.ybuzzdetection.domain.repository.AnalyticsTracker;
import jp.co.weltalin.android.ybuzzdetection.login.YLoginHelper;
import jp.co.weltalin.android.ybuzzdetection.module.legacy.LegacyRepositoryModule;
import jp.co.weltalin.android.ybuzzdetection.repository.impl.CustomLogStartRepositoryImpl;
import jp.co.weltalin.yconnect.manager.LoginDataManager;
import stubs.CustomLogCollector;
import stubs.SignInServer;

/** Custom logs from the app's start-up and screen tracker to the collector on this machine. */
@RunWith(RobolectricTestRunner.class)
public class CustomLogTest {
    /**
     * Holds every batch and page-view request the logger sends, so the assertions can read back
     * their records, headers and cookies.
     */
    private CustomLogCollector collector;
    /**
     * Handles the login; userOf maps a bearer token back to the user it was issued for, which ties
     * a page-view request to the logged-in user.
     */
    private SignInServer signIn;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // install() returns the server itself, so the field holds a running collector; 0 is passed
        // as the port.
        collector = new CustomLogCollector(0).install();
        signIn = new SignInServer(0).install();
        app = RuntimeEnvironment.getApplication();
        // Resets the logger singleton so that a logger started by one test is not the one the next
        // test gets.
        CustomLogger.instance = null;
    }

    @After
    public void tearDown() {
        collector.close();
        signIn.close();
        SignInServer.uninstall();
        // Clears the agent and the three log addresses, so a later test cannot inherit one that
        // this test changed or repointed.
        System.clearProperty("http.agent");
        System.clearProperty("customlog.url");
        System.clearProperty("customlog.test.url");
        System.clearProperty("customlog.pv.url");
    }

    /** Starts the logger with the keys the app's start-up gives it, as in its debug build when immediate. */
    private void start(String maxRows, String interval, String compression) {
        // Both row limit and interval are strings: "3" with "3600" holds records until the third
        // one arrives and keeps the timer out of reach, while "0" with "0" is used when records
        // must go out without a flush call.
        Properties config = new Properties();
        config.setProperty("CONFIG_KEY_CUSTOMUSERAGENT", "TestAgent/1.0");
        config.setProperty("CONFIG_KEY_COMPRESSION", compression);
        // With the destination set to test, uploads follow customlog.test.url, which the second
        // test repoints to make one flush fail.
        config.setProperty("CONFIG_KEY_LOG_DESTINATION_PRODUCTION", "test");
        config.setProperty("CONFIG_KEY_MAX_DATABASE_BUFFER_ROWS", maxRows);
        config.setProperty("CONFIG_KEY_FLUSH_INTERVAL_SECONDS", interval);
        CustomLogger logger = CustomLogger.getInstance();
        // start reports whether the logger accepted the config; a false here fails the test before
        // any event is queued.
        assertTrue(logger.start(app, config));
        logger.setValueToCommonData("service", "ybuzzdetection");
    }

    /** Waits until the logger's queue has done everything handed to it so far. */
    private static void drain() throws InterruptedException {
        // The latch task is queued after all earlier work, so its countdown can only run once the
        // queue has reached it.
        final CountDownLatch done = new CountDownLatch(1);
        SerialExecutor.executeTask(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // The ten-second bound makes a stuck queue fail the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    /**
     * Builds one shown item from module, link and position; the third test shows that two maps
     * with equal values are numbered as a single item.
     */
    private static HashMap<String, String> impression(String module, String link, String position) {
        HashMap<String, String> map = new HashMap<>();
        map.put("_cl_module", module);
        map.put("_cl_link", link);
        map.put("_cl_position", position);
        return map;
    }

    /**
     * Keeps the order in which the records were received; a record with another action is skipped,
     * and a matching record without params.viewtime throws JSONException.
     */
    private static List<String> viewtimes(List<JSONObject> records, String action) throws Exception {
        List<String> values = new ArrayList<>();
        for (JSONObject record : records) {
            if (action.equals(record.optString("action"))) {
                values.add(record.getJSONObject("params").getString("viewtime"));
            }
        }
        return values;
    }

    /** Logs in through the app's login call, with the SDK's login screen run to its end. */
    private void login(String user) throws Exception {
        // The sign-in server is told the user before the login screen starts, so the token it
        // issues maps back to that name.
        signIn.signIn(user);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        // Clearing the stored login data first means isLoggedIn at the end can only be true
        // because of this login.
        LoginDataManager.getInstance().reset();
        YLoginHelper.initLoginManager(app);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        YLoginHelper.launchLogin(host);
        // Robolectric records the started activity without running it, so the intent is taken from
        // the host and its named class is built and set up here with that same intent.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        Activity screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
        // Sleeps and idles the main looper in turns until the login screen finishes or ten seconds
        // pass, which gives the sign-in exchange time to complete.
        for (long end = System.currentTimeMillis() + 10000; !screen.isFinishing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(YLoginHelper.isLoggedIn(app));
    }

    @Test
    public void startViewAndClickArriveWithTheirFields() throws Exception {
        // The agent that every batch must carry; the last batch is checked for it below.
        System.setProperty("http.agent", "TestAgent/1.0");
        // This start produces the first record, the start action, ahead of any screen event.
        new CustomLogStartRepositoryImpl(BrowserSourceFactory.provideBrowserSource()).start(app, true);
        // Logging in before the view is what makes the view's status param read login.
        login("taro");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The screens' tracker, made as DaggerAppComponent makes it.
        AnalyticsTracker tracker = LegacyRepositoryModule.provideCustomLogSenderRepository(activity);
        // This page id becomes the view's hid and the appId of the page-view request.
        tracker.setPageId("2080156946");
        AnalyticsTracker.onActivityStart(activity);

        HashMap<String, String> page = ScreenItemFactory.analyticsParams(activity, "top", "poplist", false);
        // The view's own params drop _cl_index, while each link inside the modules carries its own
        // _cl_index, as the asserts below check.
        page.put("_cl_index", "9");
        tracker.logView(ScreenItemFactory.popListItems(1, 2), page);
        tracker.logClickWithPosition("poplist", "text", 2);
        AnalyticsTracker.onActivityStop(activity);

        // Five records arrive in this order: start, a p_viewtime, the view, the click, and a
        // closing p_viewtime after onActivityStop.
        List<JSONObject> records = collector.awaitRecords(5, 10000);
        assertEquals(5, records.size());
        JSONObject startEvent = records.get(0);
        assertEquals("start", startEvent.getString("action"));
        assertEquals("ybuzzdetection", startEvent.getJSONObject("common").getString("service"));
        assertEquals("p_viewtime", records.get(1).getString("action"));

        JSONObject view = records.get(2);
        assertEquals("view", view.getString("type"));
        assertEquals(2080156946L, view.getLong("hid"));
        assertEquals("login", view.getJSONObject("params").getString("status"));
        assertEquals("poplist", view.getJSONObject("params").getString("conttype"));
        assertFalse(view.getJSONObject("params").has("_cl_index"));
        JSONArray modules = view.getJSONArray("links");
        assertEquals("sh", modules.getJSONObject(0).getString("module"));
        assertEquals("search", modules.getJSONObject(0).getJSONArray("links").getJSONObject(1).getString("name"));
        assertEquals("2", modules.getJSONObject(0).getJSONArray("links").getJSONObject(1).getJSONObject("params").getString("_cl_index"));
        assertEquals("poplist", modules.getJSONObject(2).getString("module"));
        JSONObject second = modules.getJSONObject(2).getJSONArray("links").getJSONObject(1);
        assertEquals("text", second.getString("name"));
        assertEquals("2", second.getJSONObject("params").getString("_cl_position"));
        assertEquals("2", second.getJSONObject("params").getString("_cl_index"));

        JSONObject click = records.get(3);
        assertEquals("click", click.getString("type"));
        assertEquals("poplist", click.getString("module"));
        assertEquals("text", click.getString("link"));
        assertEquals("2", click.getString("index"));
        assertEquals("2", click.getJSONObject("linkParams").getString("_cl_position"));
        // The click and the view share an asid, which ties the click to the view it came from.
        assertEquals(view.getString("asid"), click.getString("asid"));
        assertEquals("p_viewtime", records.get(4).getString("action"));

        // The sign-in server resolves the first page-view request's bearer token back to taro, so
        // the request was sent as the logged-in user.
        CustomLogCollector.PvRequest pv = collector.pvRequests().get(0);
        assertEquals("2080156946", pv.appId);
        assertEquals("taro", signIn.userOf(pv.authorization.substring("Bearer ".length())));
        // get(4) needs at least five batches, and with only five records that means each record
        // went out in a batch of its own.
        CustomLogCollector.Batch last = collector.batches().get(4);
        assertEquals("TestAgent/1.0", last.userAgent);
        assertEquals("gzip", last.contentEncoding);
        // The last batch sends the EI value recorded with the page-view request as its cookie.
        assertEquals("EI=" + pv.eiCookie, last.cookie);
    }

    @Test
    public void logsWaitForTheRowLimitOrAFlushAndStayWhenSendingFails() throws Exception {
        start("3", "3600", "0");
        CustomLogSender sender = new CustomLogSender(app, "", "1");
        sender.trackEvent("a", null);
        sender.trackEvent("b", null);
        // After the drain both events have been handled, so an empty batch list shows that they
        // were stored and not sent.
        drain();
        assertTrue(collector.batches().isEmpty());

        // The third event reaches the limit of 3, and all three records go out together in one
        // batch.
        sender.trackEvent("c", null);
        collector.awaitRecords(3, 10000);
        assertEquals(1, collector.batches().size());
        assertEquals(3, collector.batches().get(0).records.size());

        sender.trackEvent("d", null);
        // Repointing the test address makes the next flush fail, and event d must stay stored
        // through that failure.
        System.setProperty("customlog.test.url", "http://127.0.0.1:1/v1/records");
        CustomLogger.getInstance().flush();
        drain();
        // Installing the collector again points the address back at it, so the second flush can
        // deliver.
        collector.install();
        CustomLogger.getInstance().flush();
        List<JSONObject> records = collector.awaitRecords(4, 10000);
        // There are two batches, the first three records and then d alone, so the failed flush
        // neither sent d nor lost it.
        assertEquals(2, collector.batches().size());
        assertEquals("d", records.get(3).getString("action"));
    }

    @Test
    public void impressionsAndPageTimesAreFormatted() throws Exception {
        start("0", "0", "0");
        // A time is digits, a dot and exactly three digits.
        String time = "\\d+\\.\\d{3}";
        // The static call produces the first l_viewtime, which opens widget:1 and widget:2; the
        // ids 7 and 9 do not appear in the value.
        AnalyticsTracker.logImpression("2x1", new int[]{7, 9});

        CustomLogSender sender = new CustomLogSender(app, "", "1");
        // Page start writes the first p_viewtime as # and a time, and sendPageEnd later writes one
        // as ~ and a time.
        sender.sendPageStart();
        ArrayList<HashMap<String, String>> shown = new ArrayList<>();
        shown.add(impression("poplist", "text", "1"));
        shown.add(impression("poplist", "text", "1"));
        shown.add(impression("poplist", "share", "1"));
        // The two equal text maps count once as poplist:1 and share becomes poplist:2, both opened
        // with #; removing text then closes poplist:1 with ~, and all three entries land in the
        // second l_viewtime.
        sender.addImpressions(shown);
        ArrayList<HashMap<String, String>> hidden = new ArrayList<>();
        hidden.add(impression("poplist", "text", "1"));
        sender.removeImpressions(hidden);
        sender.sendLastViewTime();

        ArrayList<HashMap<String, String>> many = new ArrayList<>();
        // Fourteen entries do not fit in one value, so they are split over the third and fourth
        // l_viewtime, each of which is at most 300 characters.
        for (int i = 1; i <= 14; i++) {
            many.add(impression("toplist", "title", String.valueOf(i)));
        }
        sender.addImpressions(many);
        sender.sendLastViewTime();
        sender.sendPageEnd();

        List<JSONObject> records = collector.awaitRecords(8, 10000);
        List<String> impressions = viewtimes(records, "l_viewtime");
        assertEquals(6, impressions.size());
        assertTrue(impressions.get(0), impressions.get(0).matches("\\+widget:1#" + time + "\\+widget:2#" + time));
        assertTrue(impressions.get(1), impressions.get(1).matches("\\+poplist:1#" + time + "\\+poplist:2#" + time + "\\+poplist:1~" + time));
        StringBuilder joined = new StringBuilder();
        for (String value : impressions.subList(2, 4)) {
            assertTrue(value.length() <= 300);
            joined.append(value);
        }
        // substring(1) drops the leading +, so the split gives exactly one entry per impression:
        // 14, the last of them toplist:14.
        String[] entries = joined.substring(1).split("\\+");
        assertEquals(14, entries.length);
        assertTrue(entries[13], entries[13].matches("toplist:14#" + time));
        // At the end the impressions still shown are closed before the page end time.
        assertTrue(impressions.get(4), impressions.get(4).matches("(\\+\\w+:\\d+~" + time + ")+"));
        assertTrue(impressions.get(5), impressions.get(5).matches("(\\+\\w+:\\d+~" + time + ")+"));
        List<String> pageTimes = viewtimes(records, "p_viewtime");
        assertTrue(pageTimes.get(0).matches("#" + time));
        assertTrue(pageTimes.get(1).matches("~" + time));
        // The page end's p_viewtime comes after the records that close the remaining impressions.
        assertEquals("p_viewtime", records.get(records.size() - 1).getString("action"));
    }
}
