package jp.co.weltalin.android.ybuzzdetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.customlog.CustomLogger;
import jp.co.weltalin.android.ybuzzdetection.browser.YBuzzDetectionBrowserActivity;
import jp.co.weltalin.android.ybuzzdetection.search.YSearchBox;
import jp.co.weltalin.android.ybuzzdetection.top.TopActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;

import stubs.AdvertisingIdStandIn;
import stubs.CustomLogCollector;
import stubs.HostJobs;
import stubs.Start;
import stubs.VoiceServer;

/**
 * The start job: the manifest's Application, then the launcher activity with the trend ranking; a
 * start by deep link and a link opened while the app runs, with their events in the custom log; and
 * voice search from its mic button to the results page. Surefire runs this class in a JVM of its own
 * (pom.xml): the JVM loads the JNI codec library in one class loader only, and the recognizer tests'
 * Robolectric sandbox is another.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(application = YBuzzDetectionApplication.class, shadows = {AdvertisingIdStandIn.class, HostJobs.class},
        instrumentedPackages = {"com.google.android.gms.ads.identifier", "androidx.core.app"})
public class AppStartTest {

    @BeforeClass
    public static void standIns() throws Exception {
        Start.startServers();
    }

    static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void startShowsTheMainScreenWithItsTabsAndTheTrendRanking() throws Exception {
        assertEquals(YBuzzDetectionApplication.class.getName(),
                RuntimeEnvironment.getApplication().getApplicationInfo().className);
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(TopActivity.class, launcher).setup().get();

        List<String> shown = new ArrayList<>();
        long end = System.currentTimeMillis() + 15000;
        while (!shown.contains("typhoon") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            shown.clear();
            texts(activity.getWindow().getDecorView(), shown);
        }
        assertTrue(shown.toString(), shown.contains("typhoon"));
        for (String tab : activity.getResources().getStringArray(R.array.top_tab_titles)) {
            assertTrue(tab + " in " + shown, shown.contains(tab));
        }
    }

    /** The deep-link event (action, type, id) of each record that is one. */
    private static List<String> deepLinkEvents(List<JSONObject> records) throws Exception {
        List<String> events = new ArrayList<>();
        for (JSONObject record : records) {
            if ("deeplink".equals(record.optString("action"))) {
                JSONObject params = record.getJSONObject("params");
                events.add(params.getString("ap_type") + " " + params.getString("ap_dlid"));
            }
        }
        return events;
    }

    @Test
    public void deepLinksSendTheirDestinationAndHistoryEventsToTheLog() throws Exception {
        CustomLogCollector collector = new CustomLogCollector(0).install();
        // A phone's screen is in touch mode (out of it, the main screen's search box takes the focus
        // back on each pause and its fragments never settle on resume).
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        ActivityController<TopActivity> top = Robolectric.buildActivity(TopActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("yjrts://wdn/top?mdl={\"dlid\":\"dl-42\",\"is_deferred\":\"1\"}"))).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // (an event may wait for the EI cookie)
        // A link opened while the app runs comes to the main screen that runs.
        top.pause().newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("yjrts://wdn/top?mdl={\"dlid\":\"dl-43\",\"history\":\"1\"}"))).resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        CustomLogger.getInstance().flush();

        List<String> events = new ArrayList<>();
        for (long end = System.currentTimeMillis() + 10000; events.size() < 2 && System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            events = deepLinkEvents(collector.records());
        }
        assertEquals(List.of("0 dl-42", "1 dl-43"), events);
    }

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void spokenTextFromTheMicButtonOpensTheSearchResults() throws Exception {
        String recognizer = System.getProperty("voice.recognizer.url");
        String feedback = System.getProperty("voice.feedback.url");
        VoiceServer voice = new VoiceServer(0).install();
        voice.queueText("今日の天気");
        // The microphone: a 440 Hz tone at 16 kHz, 16-bit, in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean isBlocking) {
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                ByteBuffer out = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
                for (int i = 0; i < size / 2; i++, sample++) {
                    out.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000)));
                }
                return size;
            }
        });
        try {
            TopActivity activity = Robolectric.buildActivity(TopActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            // A tap on the search box opens the search page with the mic; a tap on the mic starts listening.
            YSearchBox box = activity.findViewById(R.id.search_search_box);
            tap(box, box.getWidth() / 2f);
            tap(box, box.getWidth() - 1);

            // The first launch may open other pages (the deferred-link fallback): the results page is the one wanted.
            Intent started = new Intent();
            long end = System.currentTimeMillis() + 15000;
            while (started.getComponent() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                Intent next = shadowOf(activity).getNextStartedActivity();
                started = next != null ? next : started;
            }
            assertEquals(new ComponentName(activity, YBuzzDetectionBrowserActivity.class), started.getComponent());
            assertEquals("https://search.weltalin.co.jp/realtime/search?fr=rts_bz_and_ibr&ei=UTF-8&po=1"
                    + "&p=%E4%BB%8A%E6%97%A5%E3%81%AE%E5%A4%A9%E6%B0%97", started.getStringExtra("EXTRA_YBROWSER_URL"));
        } finally {
            ShadowAudioRecord.clearSource();
            voice.close();
            System.setProperty("voice.recognizer.url", recognizer);
            System.setProperty("voice.feedback.url", feedback);
        }
    }
}
