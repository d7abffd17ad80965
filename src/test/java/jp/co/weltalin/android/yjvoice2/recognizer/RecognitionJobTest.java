/*
 * Runs a whole recognition session through RecognizerController against the VoiceServer on this
 * machine, with Robolectric's ShadowAudioRecord fed a generated tone. start queues the text that
 * the server will recognize, builds the controller with the default or a given RecognizerConfig,
 * records every listener call in the test's lists, and then starts it. await polls while idling
 * the main looper, so anything posted there runs. The first test checks the partials, the final
 * result, the recognize request's config and the FLAC feedback upload; the second checks cancel
 * and that a term id handed out by the server is sent with the next session.
 */
package jp.co.weltalin.android.yjvoice2.recognizer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import jp.co.weltalin.android.yjvoice2.recognizer.config.DeviceSetting;
import jp.co.weltalin.android.yjvoice2.recognizer.config.RecognizerConfig;
import jp.co.weltalin.android.yjvoice2.recognizer.recorder.AudioConfig;
import stubs.VoiceServer;
import voice.sdk.engine.core.recognition.internal.util.DeviceProperty;

/** A recognition session from RecognizerController.create, with the microphone fed and the voice servers on this machine. */
@RunWith(RobolectricTestRunner.class)
public class RecognitionJobTest {
    private VoiceServer server;
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final List<String> partials = new ArrayList<>();
    private final List<RecognizeResult> finals = new ArrayList<>();
    /**
     * The largest volume reported so far; it is volatile because the volume listener writes it and
     * the test thread reads it.
     */
    private volatile double loudest;

    @Before
    public void setUp() throws Exception {
        server = new VoiceServer(0).install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The microphone: a 440 Hz tone at 16 kHz, 16-bit, delivered in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // A running sample count kept across reads, so the sine carries on without a phase
            // jump from one buffer to the next.
            private long sample;

            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean isBlocking) {
                try {
                    // At 16 kHz and 16 bits a millisecond is 32 bytes, so a 3200-byte read sleeps
                    // 100 ms, as a real microphone would take.
                    Thread.sleep(size / 32);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                // Writes through a little-endian duplicate, so the caller's buffer position is
                // left as it was; size/2 samples fill size bytes.
                ByteBuffer out = buffer.duplicate().order(ByteOrder.LITTLE_ENDIAN);
                for (int i = 0; i < size / 2; i++, sample++) {
                    // An amplitude of 8000 keeps well inside the 16-bit range, yet stays loud
                    // enough for the check that the volume passes 1000.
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
        // Both URL properties are cleared so they do not carry into a later test.
        System.clearProperty("voice.recognizer.url");
        System.clearProperty("voice.feedback.url");
    }

    private RecognizerController start(String text, RecognizerConfig config) {
        // The text is queued before start so that the server has it ready for this session.
        server.queueText(text);
        ApplicationData app = new ApplicationData("voice-app", "7.21.0");
        // A null config takes the two-argument create and its defaults.
        RecognizerController controller = config == null
                ? RecognizerController.create(RuntimeEnvironment.getApplication(), app)
                : RecognizerController.Companion.create(RuntimeEnvironment.getApplication(), app, config, new AudioConfig());
        controller.setStateListener(new StateListener() {
            @Override
            public void onReady() {
                events.add("ready");
            }

            @Override
            public void onSpeechStart() {
                events.add("speechStart");
            }

            @Override
            public void onSpeechEnd() {
                events.add("speechEnd");
            }

            @Override
            public void onStop() {
                events.add("stop");
            }
        });
        controller.setDataListener(result -> partials.add(result.getResult()));
        controller.setResultListener(new RecognizerCallback() {
            @Override
            public void onResult(RecognizeResult result) {
                finals.add(result);
            }

            @Override
            public void onError(RecognizerError error) {
                events.add("error " + error.getCause());
            }

            @Override
            public void onFinish() {
                events.add("finish");
            }
        });
        controller.setVolumeListener(volume -> loudest = Math.max(loudest, volume));
        controller.start();
        return controller;
    }

    /**
     * Waits up to 15 s, polling every 20 ms; the final idle also runs callbacks queued while the
     * condition turned true.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sessionDeliversPartialAndFinalResultsThenUploadsTheUtterance() throws Exception {
        RecognizerController controller = start("weather", null);
        // The server sends the queued text as growing prefixes, so three partials are w, we and
        // wea.
        await(() -> partials.size() >= 3);
        controller.stop();
        await(() -> events.contains("stop"));

        // stop gives only the stop event: neither speechEnd nor finish is reported.
        assertEquals(asList("ready", "speechStart", "stop"), events);
        assertEquals(asList("w", "we", "wea"), partials.subList(0, 3));
        assertEquals(1, finals.size());
        assertEquals("weather", finals.get(0).getResult());
        assertTrue(finals.get(0).isFinished());
        assertTrue(loudest > 1000);

        VoiceServer.Utterance utterance = server.utterances().get(0);
        JSONObject config = utterance.config.getJSONObject("config");
        assertEquals("speex", config.getJSONObject("audioFormat").getString("codec"));
        assertEquals(16000, config.getJSONObject("audioFormat").getInt("sampleRate"));
        assertEquals("voice-app", config.getJSONObject("application").getString("name"));
        // The first session sends "*" as termId, since the server has handed out no id yet.
        assertEquals("*", config.getJSONObject("device").getString("termId"));
        assertTrue(utterance.audioBytes > 0);
        // stop ends the utterance with a terminate message; after a cancel the second test sees
        // none.
        assertTrue(utterance.terminated);
        await(() -> utterance.closed);

        // The feedback upload of that utterance: its audio as one FLAC stream at 16 kHz.
        VoiceServer.Upload upload = server.uploads().get(0);
        assertEquals(utterance.uttId, upload.uttId);
        assertEquals("flac", upload.codec);
        assertEquals("16000", upload.sampleRate);
        assertEquals("fLaC", new String(upload.audio, 0, 4, StandardCharsets.US_ASCII));
        // In the FLAC STREAMINFO, 18 bytes in, 64 bits hold a 20-bit sample rate, 3 bits of
        // channels, 5 bits of sample size and a 36-bit total sample count.
        long info = ByteBuffer.wrap(upload.audio, 18, 8).getLong();
        assertEquals(16000, info >>> 44);
        long samples = info & ((1L << 36) - 1);
        // Each audio message is at least 1600 samples, 100 ms at 16 kHz, and the total is a whole
        // number of 1600-sample blocks.
        assertTrue(samples >= 1600L * utterance.audioMessages && samples % 1600 == 0);
    }

    @Test
    public void cancelStopsTheSessionWithoutAFinalResult() throws Exception {
        // A device property set in the settings is sent as the device name.
        DeviceProperty screen = new DeviceProperty(Collections.singletonMap("screen", "1080x1920"));
        // Positional arguments as in RecognizerRulesTest.config: the second enables partials, the
        // eighth is the 20000 ms limit, and the last carries the device setting.
        RecognizerController controller = start("news", new RecognizerConfig(null, true, null, null, null, null, null,
                20000, null, null, null, null, null, new DeviceSetting(screen)));
        await(() -> !partials.isEmpty());
        controller.cancel();
        // cancel clears isRunning at once, before the stop event arrives.
        assertFalse(controller.isRunning());
        await(() -> events.contains("stop"));

        assertTrue(finals.isEmpty());
        VoiceServer.Utterance utterance = server.utterances().get(0);
        assertFalse(utterance.terminated);
        assertEquals("screen=1080x1920", utterance.config.getJSONObject("config").getJSONObject("device").getString("name"));
        await(() -> utterance.closed);

        // The term id that the server handed out goes with the next session.
        events.clear();
        // The same controller starts a second session, which must carry the term-1 id the server
        // gave in the first.
        controller.start();
        await(() -> server.utterances().size() == 2);
        controller.cancel();
        await(() -> events.contains("stop"));
        assertEquals("term-1", server.utterances().get(1).config.getJSONObject("config")
                .getJSONObject("device").getString("termId"));
    }
}
