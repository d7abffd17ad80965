/*
 * Plain JUnit tests, with no Robolectric runner, of the parts below the recognition job:
 * RingBuffer, BufferRounder, LoopRunner's states, how RecognitionSession reads server answers, and
 * which results RecognizerController passes to its listeners. Small fakes take the outer parts'
 * place: ScriptedApi answers from a queue, PASS_THROUGH leaves audio as it is, SilentRecorder
 * gives 100 ms of silence per read, and runController builds a service whose session replays a
 * script. runLoop and runController each run one loop to its end and return the listener calls in
 * order, which the tests compare as lists.
 */
package jp.co.weltalin.android.yjvoice2.recognizer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import app.api.RecognizerApi;
import app.audio.encoder.BufferRounder;
import app.audio.encoder.Encoder;
import app.recognizer.transcript.RecognizeApiResponse;
import app.recognizer.transcript.RecognizeApiResponseParser;
import app.recognizer.transcript.VoiceDataParams;
import app.voice.capture.RingBuffer;
import app.voice.feedback.FeedbackStream;
import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.Codec;
import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.SampleBit;
import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.SampleRate;
import jp.co.weltalin.android.yjvoice2.recognizer.config.RecognizerConfig;
import jp.co.weltalin.android.yjvoice2.recognizer.recorder.Recorder;
import jp.co.weltalin.android.yjvoice2.recognizer.task.LoopRunner;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import org.junit.Test;
import recognizer.request.ConfigApiParams;
import recognizer.request.ConfigResult;

/** The rules the recognition job rests on: buffers, the loop's states and what results reach the listeners. */
public class RecognizerRulesTest {

    /**
     * A direct buffer holding the given bytes, flipped so it reads from position 0 up to the byte
     * count.
     */
    private static ByteBuffer bytes(int... values) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(values.length);
        for (int value : values) {
            buffer.put((byte) value);
        }
        buffer.flip();
        return buffer;
    }

    /**
     * Copies every remaining byte and advances the buffer's position to its limit.
     */
    private static byte[] drain(ByteBuffer buffer) {
        byte[] out = new byte[buffer.remaining()];
        buffer.get(out);
        return out;
    }

    @Test
    public void ringBufferWrapsAroundAndNeverOverwritesUnreadBytes() {
        // Trace with capacity 8: writing 6 and reading 4 leaves 5 and 6 unread; writing 7 to 10
        // wraps and leaves 2 free, so a 3-byte write throws, and a 9-byte one exceeds the whole
        // capacity.
        RingBuffer ring = RingBuffer.Companion.allocate(8);
        ring.write(bytes(1, 2, 3, 4, 5, 6));
        ByteBuffer first = ByteBuffer.allocate(4);
        assertEquals(4, ring.getReader().read(first));
        assertArrayEquals(new byte[] {1, 2, 3, 4}, first.array());

        ring.write(bytes(7, 8, 9, 10));
        assertThrows(IndexOutOfBoundsException.class, () -> ring.write(bytes(0, 0, 0)));
        assertThrows(BufferOverflowException.class, () -> ring.write(ByteBuffer.allocate(9)));

        ByteBuffer rest = ByteBuffer.allocate(8);
        assertEquals(6, ring.getReader().read(rest));
        // read leaves the destination ready to read back, so draining gives exactly the six bytes;
        // an empty ring then reads 0.
        assertArrayEquals(new byte[] {5, 6, 7, 8, 9, 10}, drain(rest));
        assertEquals(0, ring.getReader().read(ByteBuffer.allocate(8)));
    }

    @Test
    public void bufferRounderHandsOnWholeFramesAndKeepsTheRest() {
        // Frame size 4. Trace: 8 bytes go back as the same buffer; 3 give nothing and are kept; 6
        // more make 9, so 1 to 8 go out and 9 stays; 3 more make the frame 9 to 12.
        BufferRounder rounder = new BufferRounder(4);
        ByteBuffer whole = bytes(1, 2, 3, 4, 5, 6, 7, 8);
        assertSame(whole, rounder.round(whole));
        assertEquals(0, rounder.round(bytes(1, 2, 3)).remaining());
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8}, drain(rounder.round(bytes(4, 5, 6, 7, 8, 9))));
        assertArrayEquals(new byte[] {9, 10, 11, 12}, drain(rounder.round(bytes(10, 11, 12))));
    }

    /** Runs one loop to its end and returns the listener calls, each with the state it saw. */
    private static List<String> runLoop(boolean cancelFirst, Predicate<LoopRunner> step) throws Exception {
        // A single-thread executor runs the loop; shutdown followed by awaitTermination waits
        // until the loop has ended.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        LoopRunner runner = LoopRunner.Companion.create(executor);
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        if (cancelFirst) {
            runner.cancel();
        }
        runner.start(new LoopRunner.Listener() {
            @Override
            public boolean onStep(LoopRunner.StateHolder holder) {
                calls.add("step");
                return step.test(runner);
            }

            @Override
            public void onStart(LoopRunner.StateHolder holder) {
                calls.add("start " + holder.getState());
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onFinish(LoopRunner.StateHolder holder) {
                calls.add("finish " + holder.getState());
            }

            @Override
            public void onError(LoopRunner.StateHolder holder, Throwable th) {
                calls.add("error " + th.getMessage());
            }
        }, 1);
        executor.shutdown();
        assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        assertFalse(runner.isRunning());
        return calls;
    }

    @Test
    public void loopRunnerStateTransitions() throws Exception {
        int[] steps = {0};
        // Trace: the first step makes the count 1, so it goes on; the second makes it 2, so it
        // returns false and the loop finishes Finished. steps is used only by this first run.
        assertEquals(asList("start Running", "step", "step", "finish Finished"), runLoop(false, r -> ++steps[0] < 2));
        // stop inside a step ends the loop as Stopped even though the step returned true; with
        // cancel before stop the state is Canceled.
        assertEquals(asList("start Running", "step", "finish Stopped"), runLoop(false, r -> {
            r.stop();
            return true;
        }));
        assertEquals(asList("start Running", "step", "finish Canceled"), runLoop(false, r -> {
            r.cancel();
            r.stop();
            return true;
        }));
        // A step that throws reports error with its message and no finish.
        assertEquals(asList("start Running", "step", "error boom"), runLoop(false, r -> {
            throw new IllegalStateException("boom");
        }));
        // A runner cancelled before start calls no listener at all.
        assertEquals(asList(), runLoop(true, r -> true));
    }

    private static RecognizeApiResponse response(String text, String filtered, boolean finished, String event) throws Exception {
        // One result with two candidates, the text first and "other" second; a null text gives an
        // empty candidate list, and a null filtered text or event leaves that field out.
        return RecognizeApiResponseParser.INSTANCE.parse("{\"resultIndexNum\":1,\"results\":[{\"index\":0,\"isFinished\":" + finished
                + ",\"transcript\":{\"results\":[" + (text == null ? "" : "{\"text\":\"" + text + "\",\"pron\":\"p\"},{\"text\":\"other\",\"pron\":\"o\"}")
                + "]" + (filtered == null ? "" : ",\"filteredResults\":[{\"text\":\"" + filtered + "\"}]") + "}"
                + (event == null ? "" : ",\"voiceActivityEvents\":[{\"time\":0.1,\"event\":\"" + event + "\"}]") + "}]}");
    }

    /** A server whose answers a test queues; each chunk sent takes the next. */
    private static final class ScriptedApi implements RecognizerApi {
        /**
         * poll returns null once the queue is empty; sent counts sendAudio calls, and recognize
         * always returns the same ConfigResult.
         */
        final Deque<RecognizeApiResponse> answers = new ArrayDeque<>();
        RecognizeApiResponse terminateAnswer;
        int sent;
        boolean closed;

        @Override
        public ConfigResult recognize(ConfigApiParams params) {
            return new ConfigResult("t", "s", "u");
        }

        @Override
        public RecognizeApiResponse sendAudio(VoiceDataParams params) {
            sent++;
            return answers.poll();
        }

        @Override
        public RecognizeApiResponse sendTerminate() {
            return terminateAnswer;
        }

        @Override
        public void sendClose() {
            closed = true;
        }
    }

    /** Passes audio through unchanged; an empty chunk gives no output. */
    private static final Encoder PASS_THROUGH = new Encoder() {
        @Override
        public Codec getFormat() {
            return Codec.Lpcm;
        }

        @Override
        public ByteBuffer encode(ByteBuffer src) {
            // The duplicate has the source's bytes and bounds, so an empty chunk encodes to an
            // empty buffer.
            return src.duplicate();
        }

        @Override
        public void release() {
        }
    };

    @Test
    public void sessionTakesTheFirstCandidateAndTheFilteredTextAndReportsEachPointOnce() throws Exception {
        ScriptedApi api = new ScriptedApi();
        List<Integer> logged = new ArrayList<>();
        RecognitionSession session = new RecognitionSession(api, new FeedbackStream() {
            @Override
            public void flush() {
            }

            @Override
            public void write(ByteBuffer src) {
                logged.add(src.remaining());
            }
        }, PASS_THROUGH);
        // Two answers with START_POINT_DETECTION, then one with END_POINT_DETECTION and no
        // candidates.
        api.answers.add(response("tokyo", "to**o", false, "START_POINT_DETECTION"));
        api.answers.add(response("tokyo", null, false, "START_POINT_DETECTION"));
        api.answers.add(response(null, null, true, "END_POINT_DETECTION"));

        RecognizeResult first = session.process(bytes(1, 2));
        assertEquals("tokyo", first.getResult());
        assertEquals("to**o", first.getFilteredResult());
        assertTrue(first.isPhraseStarted());
        // The second START_POINT_DETECTION does not mark a phrase start again, and an answer
        // without filteredResults gives a null filtered text.
        RecognizeResult second = session.process(bytes(3, 4));
        assertNull(second.getFilteredResult());
        assertFalse(second.isPhraseStarted());
        RecognizeResult last = session.process(bytes(5, 6));
        assertEquals("", last.getResult());
        assertTrue(last.isFinished() && last.isPhraseEnded());

        // A chunk that encodes to nothing is neither sent nor logged.
        assertNull(session.process(ByteBuffer.allocateDirect(0)));
        // Three chunks went to the server and to the feedback stream, 2 bytes each.
        assertEquals(3, api.sent);
        assertEquals(asList(2, 2, 2), logged);
    }

    /** Reads 100 ms of silence a step. */
    private static final class SilentRecorder implements Recorder {
        @Override
        public RecorderFormat getFormat() {
            return new RecorderFormat(SampleRate.SampleRate16000, SampleBit.SampleBit16);
        }

        @Override
        public void checkPermission() {
        }

        @Override
        public int read(ByteBuffer dist, int offset, int length) {
            // 3200 bytes is 1600 16-bit samples, 100 ms at 16 kHz; no bytes are written, so the
            // buffer keeps whatever it held.
            return Math.min(3200, dist.remaining());
        }

        @Override
        public ByteBuffer readBuffer(int size) {
            // Calls the interface's default readBuffer, which Kotlin places in DefaultImpls.
            return DefaultImpls.readBuffer(this, size);
        }

        @Override
        public void close() {
        }

        @Override
        public Function0<Unit> getOnClosed() {
            return null;
        }

        @Override
        public Recorder start() {
            return this;
        }

        @Override
        public Function0<Unit> getOnOpened() {
            return null;
        }
    }

    /** Runs a controller over a scripted session to its end and returns what reached the listeners. */
    private static List<String> runController(RecognizerConfig config, RecognizeResult... script) throws Exception {
        // The session returns the scripted results in order and null once they run out; getSource
        // gives the finished "terminated" result that reaches the listeners as the last final
        // after a stop.
        Deque<RecognizeResult> results = new java.util.LinkedList<>(asList(script));
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        VoiceRecognizerService service = new VoiceRecognizerService() {
            @Override
            public RecognizerSession open(SampleRate sampleRate, SampleBit sampleBit, int timeLength) {
                return new RecognizerSession() {
                    @Override
                    public RecognizeResult getSource() {
                        return new RecognizeResult("terminated", null, null, true, false, false, null);
                    }

                    @Override
                    public RecognizeResult process(ByteBuffer byteBuffer) {
                        seen.add("chunk");
                        return results.isEmpty() ? null : results.poll();
                    }

                    @Override
                    public void close() {
                    }
                };
            }

            @Override
            public RecognizerConfig getRecognizerConfig() {
                return config;
            }
        };
        // Runnable::run runs each task straight on the calling thread.
        RecognizerController controller = new RecognizerController(SilentRecorder::new, service, Runnable::run);
        CountDownLatch stopped = new CountDownLatch(1);
        controller.setStateListener(new StateListener() {
            @Override
            public void onReady() {
            }

            @Override
            public void onSpeechStart() {
                seen.add("speechStart");
            }

            @Override
            public void onSpeechEnd() {
                seen.add("speechEnd");
            }

            @Override
            public void onStop() {
                stopped.countDown();
            }
        });
        controller.setDataListener(result -> seen.add("partial " + result.getResult()));
        controller.setResultListener(new RecognizerCallback() {
            @Override
            public void onResult(RecognizeResult result) {
                seen.add("final " + result.getResult());
            }

            @Override
            public void onError(RecognizerError error) {
                seen.add("error");
            }

            @Override
            public void onFinish() {
                seen.add("limit");
            }
        });
        controller.start();
        // A run that has not stopped within 1 s (continuous mode) is stopped here, and must then
        // stop within 5 s.
        if (!stopped.await(1, TimeUnit.SECONDS)) {
            controller.stop();
            assertTrue(stopped.await(5, TimeUnit.SECONDS));
        }
        return seen;
    }

    private static RecognizerConfig config(boolean partials, int limitMs, Boolean continuous) {
        // Positional arguments: the second enables partials, the eighth is the recording limit in
        // ms, and the thirteenth turns on continuous mode.
        return new RecognizerConfig(null, partials, null, null, null, null, null, limitMs, null, null, null, null, continuous, null);
    }

    private static RecognizeResult result(String text, boolean finished, boolean started, boolean ended) {
        return new RecognizeResult(text, null, null, finished, started, ended, null);
    }

    @Test
    public void aFailedStepClosesTheSessionAndReportsItsOwnCause() throws Exception {
        // process and close both throw; the error must carry the process failure, not the close
        // failure, and close must still be called.
        boolean[] closed = {false};
        VoiceRecognizerService service = new VoiceRecognizerService() {
            @Override
            public RecognizerSession open(SampleRate sampleRate, SampleBit sampleBit, int timeLength) {
                return new RecognizerSession() {
                    @Override
                    public RecognizeResult getSource() {
                        return null;
                    }

                    @Override
                    public RecognizeResult process(ByteBuffer byteBuffer) {
                        throw new IllegalStateException("boom");
                    }

                    @Override
                    public void close() {
                        closed[0] = true;
                        throw new IllegalStateException("close failed");
                    }
                };
            }

            @Override
            public RecognizerConfig getRecognizerConfig() {
                return config(false, 20000, null);
            }
        };
        RecognizerController controller = new RecognizerController(SilentRecorder::new, service, Runnable::run);
        List<Throwable> causes = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch failed = new CountDownLatch(1);
        controller.setResultListener(new RecognizerCallback() {
            @Override
            public void onResult(RecognizeResult result) {
            }

            @Override
            public void onError(RecognizerError error) {
                causes.add(error.getCause());
                failed.countDown();
            }

            @Override
            public void onFinish() {
            }
        });
        controller.start();
        assertTrue(failed.await(5, TimeUnit.SECONDS));
        assertTrue(closed[0]);
        assertEquals("boom", causes.get(0).getMessage());
    }

    @Test
    public void controllerPassesOnOnlyTheResultsItsSettingsAllow() throws Exception {
        RecognizeResult partial = result("a", false, true, false);
        RecognizeResult finished = result("ab", true, false, true);
        // Partials are dropped unless enabled; a final result ends the run.
        assertEquals(asList("chunk", "speechStart", "chunk", "chunk", "speechEnd", "final ab"),
                runController(config(false, 20000, null), partial, null, finished));
        assertEquals(asList("chunk", "speechStart", "partial a", "chunk", "speechEnd", "final ab"),
                runController(config(true, 20000, null), partial, finished));
        // In continuous mode the run goes on after a final result, until stopped (then terminate gives the last).
        List<String> continuous = runController(config(false, 20000, true), finished);
        assertEquals(asList("chunk", "speechEnd", "final ab", "chunk"), continuous.subList(0, 4));
        assertEquals("final terminated", continuous.get(continuous.size() - 1));
        // Past the recording limit the run ends with onFinish and no result.
        assertEquals(asList("chunk", "chunk", "limit"), runController(config(true, 250, null)));
    }
}
