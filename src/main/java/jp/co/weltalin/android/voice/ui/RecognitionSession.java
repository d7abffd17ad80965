package jp.co.weltalin.android.voice.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import jp.co.weltalin.android.yjvoice2.recognizer.ApplicationData;
import jp.co.weltalin.android.yjvoice2.recognizer.RecognizeResult;
import jp.co.weltalin.android.yjvoice2.recognizer.RecognizerController;
import jp.co.weltalin.android.yjvoice2.recognizer.RecognizerError;
import jp.co.weltalin.android.yjvoice2.recognizer.StateListener;
import jp.co.weltalin.android.yjvoice2.recognizer.config.RecognizerConfig;

/**
 * The voice screen's recognition over a RecognizerController: start, stop and whether it listens.
 * The controller's listeners become RecognizerCallback calls on the main thread. The controller is
 * made by the factory for the current settings, and made again when they have changed.
 */
final class RecognitionSession {
    private final Context context;
    private final ApplicationData applicationData;
    private final RecognizerSettings settings;
    private final RecognizerCallback callback;
    private final RecognizerFactory factory;
    /**
     * The state and volume listeners run on the recognizer's thread; results come on the main
     * thread already. Both go through the main looper, so they keep their order.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecognizerController controller;

    RecognitionSession(Activity activity, ApplicationData applicationData, RecognizerSettings settings,
                       RecognizerCallback callback, RecognizerFactory factory) {
        this.context = activity.getApplicationContext();
        this.applicationData = applicationData;
        this.settings = settings;
        this.callback = callback;
        this.factory = factory;
    }

    /**
     * True while listening.
     */
    boolean isListening() {
        return (controller != null) && controller.isRunning();
    }

    /**
     * Stops listening without a result: the screen goes idle (onListeningEnd()). A result comes only when the
     * recognizer finds the end of speech itself.
     */
    void stop() {
        controller.cancel();
        handler.post(callback::onListeningEnd);
    }

    /**
     * Starts listening. RecognizerController.start throws when RECORD_AUDIO is not granted.
     */
    void start() {
        RecognizerConfig config = settings.getRecognizerConfig();
        if ((controller == null) || (controller.getRecognizerConfig() != config)) {
            controller = factory.create(context, applicationData, config);
            listen(controller);
        }
        controller.start();
    }

    private void listen(RecognizerController recognizer) {
        recognizer.setStateListener(new StateListener() {
            @Override
            public void onReady() {
                handler.post(callback::onListeningStart);
            }

            @Override
            public void onSpeechStart() {
                handler.post(callback::onSpeechStart);
            }

            @Override
            public void onSpeechEnd() {
                handler.post(callback::onSpeechEnd);
            }

            @Override
            public void onStop() {
                // A session's end is told by its result, its error, the time limit or stop().
            }
        });
        recognizer.setVolumeListener((double rms) -> {
            short volume = (short) Math.min(rms, Short.MAX_VALUE);
            handler.post(() -> callback.onVolume(volume));
        });
        recognizer.setDataListener(callback::onPartialResult);
        recognizer.setResultListener(new jp.co.weltalin.android.yjvoice2.recognizer.RecognizerCallback() {
            @Override
            public void onResult(RecognizeResult result) {
                callback.onResult(result);
            }

            @Override
            public void onError(RecognizerError error) {
                callback.onError();
            }

            @Override
            public void onFinish() {
                callback.onListeningEnd();
            }
        });
    }
}
