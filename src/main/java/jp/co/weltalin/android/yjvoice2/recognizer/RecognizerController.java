/*
 * Runs one voice-recognition session at a time and reports its progress to listeners. start()
 * cancels any earlier LoopRunner, checks recording permission, then starts a new runner on a
 * private single-thread executor with a RecognitionLoop. That loop opens the recorder and a
 * recognizer session in onStart, and in onStep reads audio, adds its duration to the recording
 * limit, feeds the recognizer and posts events through callbackExecutor. onFinish and onError
 * clear the session id, close the recorder, clear the data-source holder and close the recognizer.
 * Factory assembles the default recorder, encoder, clients and main-thread callback executor.
 */
package jp.co.weltalin.android.yjvoice2.recognizer;

import android.content.Context;

import androidx.core.content.ContextCompat;

import jp.co.weltalin.android.yjvoice2.recognizer.recorder.AudioConfig;
import jp.co.weltalin.android.yjvoice2.recognizer.recorder.AudioRecorderFactory;
import jp.co.weltalin.android.yjvoice2.recognizer.recorder.Recorder;
import jp.co.weltalin.android.yjvoice2.recognizer.recorder.RecorderFactory;
import jp.co.weltalin.android.yjvoice2.recognizer.config.RecognizerConfig;
import jp.co.weltalin.android.yjvoice2.recognizer.repository.TermIdRepository;
import jp.co.weltalin.android.yjvoice2.recognizer.task.LoopRunner;
import voice.engine.client.core.common.lib.api.ApiException;
import app.api.DefaultClientProvider;
import app.audio.encoder.EncoderFactory;
import app.audio.encoder.SpeexEncoder;
import app.voice.feedback.DefaultFeedbackSessionFactory;
import app.audio.calc.CapacityCounter;
import app.audio.calc.TimeCalc;
import voice.engine.client.core.common.lib.util.UserDevice;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Keeps at most one LoopRunner in session; the listener fields are read when each queued callback
 * runs, so swapping a listener also affects events already queued.
 */
public final class RecognizerController {
    private final VoiceRecognizerService recognizerService;
    private final Executor callbackExecutor;
    /**
     * Replaced by start and cleared by cancel; stop leaves it set so isRunning can still ask the
     * stopped runner.
     */
    private LoopRunner session;
    private final DataSourceHolder audioController;
    private final RecognizerConfig recognizerConfig;
    private final ExecutorService executor;
    private RecognizerCallback resultListener;
    private VolumeListener volumeListener;
    private ResultListener dataListener;
    private StateListener stateListener;

    /**
     * The recognizer config is fetched from the service once, here, and the data-source holder
     * wraps the given factory for every later session.
     */
    public RecognizerController(RecorderFactory dataSourceFactory,
                                VoiceRecognizerService voiceRecognizerService,
                                Executor callbackExecutor) {
        this.recognizerService = voiceRecognizerService;
        this.callbackExecutor = callbackExecutor;
        this.recognizerConfig = voiceRecognizerService.getRecognizerConfig();
        this.executor = Executors.newSingleThreadExecutor();
        this.audioController = new DataSourceHolder(dataSourceFactory);
    }

    /**
     * Per-session listener that a LoopRunner drives: onStart attaches audio and recognizer, onStep
     * handles one chunk, and onFinish or onError tears the session down.
     */
    public final class RecognitionLoop implements LoopRunner.Listener {
        private final int startOffset;
        private final int endOffset;
        private final CapacityCounter processor;
        private VoiceRecognizerService.RecognizerSession recognizer;
        private Recorder openedDataSource;

        /**
         * Both arguments are milliseconds turned into byte counts from the data source's format,
         * which is read here on the thread calling start rather than on the runner's thread.
         */
        public RecognitionLoop(int startTimeMs, int endTimeMs) {
            this.startOffset = computeBufferSize(getAudioController().getDataSource().getFormat(), startTimeMs);
            this.endOffset = computeBufferSize(getAudioController().getDataSource().getFormat(), endTimeMs);
            // Accumulates the milliseconds read by each step and is compared against the
            // configured recording time limit.
            this.processor = new CapacityCounter(getRecognizerConfig().getRecordingTimeLimit());
        }

        /**
         * Clears the session, releases audio and closes the recognizer before reporting. If clearing
         * or releasing audio throws, that throwable is reported instead of t.
         */
        @Override
        public void onError(LoopRunner.StateHolder holder, Throwable t) {
            try {
                getRecognizerConfig().setSessionId(null);
                // Null checks are needed because an error can arrive before onStart has assigned
                // the recorder or recognizer.
                if (openedDataSource != null) {
                    openedDataSource.close();
                }
                getAudioController().clear();
                // A failing close is swallowed so the real cause is still reported.
                if (recognizer != null) {
                    try {
                        recognizer.close();
                    } catch (Throwable ignore) {
                    }
                }
                handleFailure(holder, t);
            } catch (Throwable throwable) {
                handleFailure(holder, throwable);
            }
        }

        /**
         * Only a Stopped run delivers the recognizer's final result. A Canceled run ends with
         * onStop alone.
         */
        @Override
        public void onFinish(LoopRunner.StateHolder holder) {
            getRecognizerConfig().setSessionId(null);
            getAudioController().clear();

            // Assumes onStart assigned both openedDataSource and recognizer; unlike onError there
            // is no null check.
            openedDataSource.close();
            if (holder.getState() == LoopRunner.State.Stopped) {
                // getSource is read before close, and the result is handed to callbackExecutor, so
                // the listener receives it after this method may already have returned.
                dispatchFinal(recognizer.getSource()); // dispatch recognize result.
            }
            // A failing close is swallowed so onStop still fires.
            try {
                recognizer.close();
            } catch (Throwable ignore) {
            }
            StateListener listener = getStateListener();
            if (listener != null) {
                listener.onStop();
            }
        }

        @Override
        public boolean onStep(LoopRunner.StateHolder holder) {
            // read
            ByteBuffer bufferShortArray = openedDataSource.readBuffer(startOffset);
            // Converts the bytes actually delivered, which may be fewer than requested, back into
            // milliseconds for the time limit.
            int capacity = computeOffset(openedDataSource.getFormat(), bufferShortArray.remaining());

            // send
            processor.add(capacity);
            // Once the limit is passed the chunk is not sent to the recognizer; onFinish goes to
            // the listener only if the run is still Running, and false is returned either way.
            if (processor.isOverCapacity()) {
                if (holder.getState() == LoopRunner.State.Running) {
                    callbackExecutor.execute(new Runnable() {
                        @Override
                        public final void run() {
                            RecognizerCallback callback = getResultListener();
                            if (callback != null) {
                                callback.onFinish();
                            }
                        }
                    });
                }
                return false;
            }

            // recognize
            RecognizeResult result = recognizer.process(bufferShortArray);
            if (result != null) {
                VolumeListener listener = getVolumeListener();
                if (listener != null) {
                    // Volume is reported whenever there is a result, even after stop or cancel
                    // changed the state.
                    VolumeListener.Companion.notifyVolumeChanged(listener, bufferShortArray);
                }

                // Deliver events only while the runner is still running.
                if (holder.getState() != LoopRunner.State.Running) {
                    return true;
                }

                if (result.isPhraseStarted()) {
                    StateListener listener2 = getStateListener();
                    if (listener2 != null) {
                        listener2.onSpeechStart();
                    }
                }
                if (result.isPhraseEnded()) {
                    StateListener listener2 = getStateListener();
                    if (listener2 != null) {
                        listener2.onSpeechEnd();
                    }
                }
                // A finished result is delivered as final; stepping continues only when continuous
                // mode is Boolean.TRUE, so null counts as off.
                if (result.isFinished()) {
                    dispatchFinal(result);
                    return Boolean.TRUE.equals(getRecognizerConfig().getContinuousMode());
                }

                // Partial results are sent only for unfinished results and only when enabled in
                // the config.
                if (getRecognizerConfig().isPartialResultEnabled()) {
                    dispatchPartial(result);
                    return true;
                }
            }
            return true;
        }

        @Override
        public void onStart(LoopRunner.StateHolder holder) {
            // onReady fires before the recorder starts, so a listener may see it even if starting
            // the recorder then throws.
            StateListener listener = getStateListener();
            if (listener != null) {
                listener.onReady();
            }

            // Attach session
            openedDataSource = getAudioController().getDataSource().start();
            // endOffset, a byte count from the second constructor argument, is passed as open's
            // timeLength.
            recognizer = recognizerService.open(
                openedDataSource.getFormat().getSampleRate(),
                openedDataSource.getFormat().getSampleBit(),
                endOffset);
        }

        @Override
        public void onPause() {
            LoopRunner.Listener.DefaultImpls.onPause(this);
        }

        @Override
        public void onResume() {
            LoopRunner.Listener.DefaultImpls.onResume(this);
        }

        /**
         * Bytes to milliseconds for the recorder's rate and bit depth.
         */
        private int computeOffset(Recorder.RecorderFormat format, int size) {
            return TimeCalc.instance.toDurationMs(format.getSampleRate().getRate(), format.getSampleBit().getBits(), size);
        }

        /**
         * Milliseconds to bytes for the recorder's rate and bit depth.
         */
        private int computeBufferSize(Recorder.RecorderFormat format, int ms) {
            return TimeCalc.instance.toByteCount(format.getSampleRate().getRate(), format.getSampleBit().getBits(), ms);
        }

        /**
         * Every dispatch method queues on callbackExecutor and looks up its listener when the task
         * runs, skipping a listener that is null by then.
         */
        private void dispatchPartial(final RecognizeResult result) {
            callbackExecutor.execute(new Runnable() {
                @Override
                public final void run() {
                    ResultListener data = getDataListener();
                    if (data != null) {
                        data.onResult(result);
                    }
                }
            });
        }

        private void dispatchFinal(final RecognizeResult result) {
            callbackExecutor.execute(new Runnable() {
                @Override
                public final void run() {
                    RecognizerCallback callback = getResultListener();
                    if (callback != null) {
                        callback.onResult(result);
                    }
                }
            });
        }

        private void dispatchResult(final RecognizerError it) {
            callbackExecutor.execute(new Runnable() {
                @Override
                public final void run() {
                    RecognizerCallback callback = getResultListener();
                    if (callback != null) {
                        callback.onError(it);
                    }
                }
            });
        }

        private void handleFailure(LoopRunner.StateHolder holder, Throwable t) {
            // Report the error only for these runner states.
            if (LoopRunner.State.New == holder.getState() || LoopRunner.State.Running == holder.getState()
                    || LoopRunner.State.Stopped == holder.getState() || LoopRunner.State.Canceled == holder.getState()) {
                dispatchResult(toError(t));
            }
        }

        private RecognizerError toError(Throwable t) {
            // Only an ApiException contributes its error code to the Failure; every other
            // throwable is wrapped by the other constructor.
            return t instanceof ApiException ?
                    new RecognizerError.Failure(((ApiException) t).getErrorCode(), t) : new RecognizerError.Failure(null, t, 1, null);
        }
    }

    public static final RecognizerController create(Context context, ApplicationData applicationData) {
        // Mask 12 is 4 | 8, so createDefault replaces both the recognizer config and the audio
        // config with defaults.
        return Companion.createDefault(Companion, context, applicationData, null, null, 12, null);
    }

    public final DataSourceHolder getAudioController() {
        return this.audioController;
    }

    public final RecognizerConfig getRecognizerConfig() {
        return this.recognizerConfig;
    }

    public final RecognizerCallback getResultListener() {
        return this.resultListener;
    }

    public final VolumeListener getVolumeListener() {
        return this.volumeListener;
    }

    public final ResultListener getDataListener() {
        return this.dataListener;
    }

    public final StateListener getStateListener() {
        return this.stateListener;
    }

    /**
     * Check to recognizer running state.
     *
     * @return state of the recognizer(running = true, not running = false).
     */
    public final boolean isRunning() {
        LoopRunner runner = this.session;
        return runner != null && runner.isRunning();
    }

    public final void setDataListener(ResultListener listener) {
        this.dataListener = listener;
    }

    public final void setStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    public final void setResultListener(RecognizerCallback listener) {
        this.resultListener = listener;
    }

    public final void setVolumeListener(VolumeListener listener) {
        this.volumeListener = listener;
    }

    /**
     * Synchronized with stop and cancel so session changes one caller at a time.
     */
    public final synchronized void start() {
        LoopRunner current = session;
        if (current != null) {
            // The earlier run is canceled, not stopped, so its final result is never delivered.
            current.cancel();
        }
        try {
            // A permission failure becomes RecognizerException before any new runner exists;
            // session then still points at the canceled runner.
            audioController.getDataSource().checkPermission();
        } catch (IllegalStateException e) {
            throw new RecognizerException();
        }
        LoopRunner runner = LoopRunner.Companion.create(executor);
        // 3200 and 80 are the millisecond arguments to RecognitionLoop; 40L is passed to the
        // runner unchanged.
        runner.start(new RecognitionLoop(3200, 80), 40L);
        session = runner;
    }

    /**
     * Ends the running session so that it delivers the recognizer's final result.
     */
    public final synchronized void stop() {
        // Stopping lets onFinish deliver the final result; session stays set until cancel or the
        // next start.
        LoopRunner loopRunner = session;
        if (loopRunner != null) {
            loopRunner.stop();
        }
    }

    public final synchronized void cancel() {
        LoopRunner loopRunner = session;
        if (loopRunner != null) {
            loopRunner.cancel();
        }
        // Cleared even when there was no runner, so isRunning reports false afterwards.
        session = null;
    }

    public static final class Factory {
        private Factory() {
        }

        public final RecognizerController create(Context context,
                                                 ApplicationData applicationData,
                                                 RecognizerConfig recognizerConfig,
                                                 AudioConfig audioConfig) {
            // One UserDevice is shared by the client provider, the feedback factory and the
            // recognizer.
            UserDevice userDevice = new UserDevice(context);
            RecorderFactory recorderFactory = new AudioRecorderFactory(context, audioConfig, null, 4, null);
            EncoderFactory encoderFactory = SpeexEncoder.FRAMING.getFactory();
            DefaultClientProvider providerUtil = new DefaultClientProvider(null, userDevice, 1, null);
            TermIdRepository termIdRepository = new TermIdRepository(context);
            DefaultFeedbackSessionFactory defaultFeedbackSessionFactory = new DefaultFeedbackSessionFactory(null, userDevice, 1, null);
            VoiceRecognizerService voiceRecognizer = new RecognizerImpl(
                applicationData, recognizerConfig, encoderFactory, providerUtil, termIdRepository, defaultFeedbackSessionFactory, userDevice);
            // Callbacks run on the application's main thread through the context's main executor.
            Executor executor = ContextCompat.getMainExecutor(context);

            return new RecognizerController(recorderFactory, voiceRecognizer, executor);
        }

        /**
         * Bits in mask replace arguments with defaults: bit 4 swaps in a new RecognizerConfig and
         * bit 8 a new AudioConfig, discarding any value passed for them.
         */
        public static RecognizerController createDefault(Factory factory,
                                                         Context context,
                                                         ApplicationData applicationData,
                                                         RecognizerConfig recognizerConfig,
                                                         AudioConfig audioConfig,
                                                         int mask, Object obj) {
            if ((mask & 4) != 0) {
                recognizerConfig = new RecognizerConfig(null, false, null, null, null, null, null, 0, null, null, null, null, null, null, 16383, null);
            }
            if ((mask & 8) != 0) {
                audioConfig = new AudioConfig(null, 0, null, 0, 0, null, 63, null);
            }
            return factory.create(context, applicationData, recognizerConfig, audioConfig);
        }
    }

    /**
     * Shared Factory instance used by create.
     */
    public static final Factory Companion = new Factory();
}
