/*
 * Exercises VoiceScreen over a plain activity, with microphone audio made in setUp and a
 * recognizer server on this machine that answers with queued text. Each test builds a screen
 * through screen(), shows it, and finds its views in the newest window held by the activity's
 * window manager. await and idleFor advance the main looper so that results, timers and animations
 * take effect. The interceptor appends every callback to calls and returns keepOpen, which tests
 * change to decide whether a callback leaves the screen open. The audio source, the server and
 * both voice URLs are cleared after each test.
 */
package jp.co.weltalin.android.voice.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stubs.VoiceServer;

/** The voice screen over an activity, listening through the recognizer stack to the voice server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VoiceScreenTest {
    private VoiceServer server;
    private Activity activity;
    /**
     * A synchronized list, so await's lambda can read it while the callbacks add to it.
     */
    private final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /**
     * Every interceptor callback returns this value: false lets the screen close, true keeps it
     * open.
     */
    private boolean keepOpen;

    @Before
    public void setUp() throws Exception {
        server = new VoiceServer(0).install();
        activity = Robolectric.setupActivity(Activity.class);
        // The permission is granted up front; the second test denies it to check that show
        // refuses.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The microphone: a 440 Hz tone at 16 kHz, 16-bit, in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private long sample;

            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean isBlocking) {
                // At 16 kHz and 2 bytes per sample there are 32 bytes per millisecond, so a read
                // sleeps as long as the audio it returns; for example, 3200 bytes sleep 100 ms.
                try {
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // duplicate shares the bytes but has its own position and byte order, so
                // little-endian writes leave the caller's buffer position unchanged.
                ByteBuffer out = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
                // sample carries over between reads so the tone continues without a jump, and an
                // amplitude of 8000 stays inside the short range.
                for (int i = 0; i < size / 2; i++, sample++) {
                    out.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 16000)));
                }
                return size;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        ShadowAudioRecord.clearSource();
        server.close();
        System.clearProperty("voice.recognizer.url");
        System.clearProperty("voice.feedback.url");
    }

    /** A screen as the app makes one, with three examples and one hint. */
    private VoiceScreen screen(String... examples) {
        // Each callback logs its kind and text to calls and returns keepOpen as read at the time
        // of the call, so a test can flip it between clicks.
        return new VoiceScreen(activity, "voice-app", "7.21.0")
                .setExamples(asList(examples))
                .setHints(asList("交通情報"))
                .setInterceptor(new ScreenInterceptor() {
                    @Override
                    public boolean onResult(VoiceScreen screen, String text) {
                        calls.add("result " + text);
                        return keepOpen;
                    }

                    @Override
                    public boolean onSettingsClick(VoiceScreen screen) {
                        calls.add("settings");
                        return keepOpen;
                    }

                    @Override
                    public boolean onClose(VoiceScreen screen) {
                        calls.add("close");
                        return keepOpen;
                    }

                    @Override
                    public boolean onExampleClick(VoiceScreen screen, String text) {
                        calls.add("example " + text);
                        return keepOpen;
                    }
                });
    }

    private List<View> windows() {
        // Lists every view the activity's window manager holds as a window; when only one is left,
        // it is the activity's own.
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
    }

    private <T extends View> T view(int id) {
        List<View> windows = windows();
        // Searches the most recently added window, which is the screen's window while the screen
        // is showing.
        return windows.get(windows.size() - 1).findViewById(id);
    }

    private String hint() {
        // String.valueOf turns a null hint into "null" instead of throwing.
        return String.valueOf(this.<TextView>view(R.id.n).getHint());
    }

    private String text() {
        return this.<TextView>view(R.id.n).getText().toString();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Waits up to fifteen seconds, sleeping 20 ms on each pass for the recognizer and then
        // idling the main looper so that posted UI updates run.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the animations and timers due within ms. */
    private static void idleFor(long ms) {
        // Advances Robolectric's main-looper clock, so anything due within ms runs without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void spokenTextGoesToTheInterceptorThenTheScreenCloses() throws Exception {
        server.queueText("今日の天気");
        VoiceScreen screen = screen("猫の動画", "日経平均", "沖縄のホテル");
        screen.show();
        assertTrue(screen.isShowing());
        // The listening prompt shows as the hint before any text arrives.
        assertEquals(activity.getString(R.string.voice_prompt_listening), hint());

        // The words show as they are heard; the end of speech brings the final text.
        await(() -> !text().isEmpty());
        // Partial text shown while listening is a prefix of the queued phrase.
        assertTrue(text(), "今日の天気".startsWith(text()));
        await(() -> !calls.isEmpty());
        assertEquals(asList("result 今日の天気"), calls);
        // The screen's size went with the session as the device property.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The device name sent in the session config is screen= followed by the width and height
        // from the activity's display metrics.
        assertEquals("screen=" + metrics.widthPixels + "x" + metrics.heightPixels, server.utterances().get(0)
                .config.getJSONObject("config").getJSONObject("device").getString("name"));

        // The interceptor returned false: the screen closes after its animations.
        idleFor(1000);
        assertFalse(screen.isShowing());
        assertEquals(1, windows().size()); // the activity's own
    }

    @Test
    public void showNeedsThePermissionAndExamplesAndTheInterceptorDecidesWhatCloses() throws Exception {
        // Hints are on, so a screen without examples does not show.
        VoiceScreen bare = screen();
        // show throws IllegalStateException, and the refused screen is left not showing.
        assertThrows(IllegalStateException.class, bare::show);
        assertFalse(bare.isShowing());
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceScreen screen = screen("猫の動画", "日経平均", "沖縄のホテル");
        // With RECORD_AUDIO denied, show throws the same exception even though the screen has
        // examples.
        assertThrows(IllegalStateException.class, screen::show);
        assertFalse(screen.isShowing());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        screen.show();
        // The submit icon brings the rows up: the examples, then the hint.
        view(R.id.c).performClick();
        // The rows hold the three examples in some order and then the hint, so the examples are
        // compared as a set.
        ViewGroup rows = view(R.id.t);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            assertEquals(View.VISIBLE, rows.getChildAt(i).getVisibility());
            texts.add(((TextView) rows.getChildAt(i).findViewById(R.id.v)).getText().toString());
        }
        assertEquals(new HashSet<>(asList("猫の動画", "日経平均", "沖縄のホテル")), new HashSet<>(texts.subList(0, 3)));
        assertEquals("交通情報", texts.get(3));

        // true keeps the screen open, false closes it.
        keepOpen = true;
        // With keepOpen true, the hint row and then the close button both reach the interceptor,
        // and the screen stays open.
        rows.getChildAt(3).performClick();
        view(R.id.b).performClick();
        assertTrue(screen.isShowing());
        keepOpen = false;
        // texts.get(0) is whichever example was placed first; with keepOpen false, its click
        // closes the screen.
        rows.getChildAt(0).performClick();
        assertEquals(asList("example 交通情報", "close", "example " + texts.get(0)), calls);
        assertFalse(screen.isShowing());
    }

    @Test
    public void stoppedBeforeAnythingIsHeardTheScreenOffersTheExamples() throws Exception {
        VoiceScreen screen = screen("猫の動画", "日経平均", "沖縄のホテル");
        screen.show();
        // The listening mark is tapped before any text is heard, which stops listening.
        view(R.id.a).performClick();
        idleFor(100);
        // The mic shows again, and all four rows are present with the first one visible.
        assertEquals(View.VISIBLE, view(R.id.r).getVisibility());
        ViewGroup rows = view(R.id.t);
        assertEquals(4, rows.getChildCount());
        assertEquals(View.VISIBLE, rows.getChildAt(0).getVisibility());
    }

    @Test
    public void listeningCanBeStoppedAndTriedAgainWithTheMic() throws Exception {
        server.queueText("ニュース");
        VoiceScreen screen = screen("猫の動画", "日経平均", "沖縄のホテル");
        screen.show();
        // Waits until partial text is on screen, so the stop below happens in the middle of an
        // utterance.
        await(() -> !text().isEmpty());

        // Tapping the listening mark stops listening without a result; the mic comes back.
        view(R.id.a).performClick();
        idleFor(100);
        assertEquals(View.VISIBLE, view(R.id.r).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.a).getVisibility());
        // The server does not mark the stopped utterance as terminated.
        assertFalse(server.utterances().get(0).terminated);

        // Tried again, nothing is heard: an empty result, and the mic again.
        view(R.id.r).performClick();
        // The mic hides at once when listening restarts; with no text queued, the empty prompt
        // appears and the mic returns.
        assertEquals(View.INVISIBLE, view(R.id.r).getVisibility());
        await(() -> hint().equals(activity.getString(R.string.voice_prompt_empty)));
        assertEquals(View.VISIBLE, view(R.id.r).getVisibility());

        // Again, with words: an interceptor that returns true keeps the text on the open screen.
        server.queueText("ニュース");
        keepOpen = true;
        // A third session is started with text queued and keepOpen true.
        view(R.id.r).performClick();
        await(() -> !calls.isEmpty());
        idleFor(1000);
        assertEquals(asList("result ニュース"), calls);
        assertTrue(screen.isShowing());
        assertEquals("ニュース", text());
        // Three utterances reached the server: the stopped one, the empty one and this one.
        assertEquals(3, server.utterances().size());
    }
}
