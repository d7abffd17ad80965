package jp.co.weltalin.android.voice.ui;

import android.content.Context;

import jp.co.weltalin.android.yjvoice2.recognizer.ApplicationData;
import jp.co.weltalin.android.yjvoice2.recognizer.RecognizerController;
import jp.co.weltalin.android.yjvoice2.recognizer.config.RecognizerConfig;
import jp.co.weltalin.android.yjvoice2.recognizer.recorder.AudioConfig;

/**
 * The recognizer of the voice SDK: the microphone at its default audio settings, the recognizer
 * server and the feedback upload.
 */
public class DefaultRecognizerFactory implements RecognizerFactory {

    @Override
    public RecognizerController create(Context context, ApplicationData applicationData, RecognizerConfig config) {
        return RecognizerController.Companion.create(context, applicationData, config, new AudioConfig());
    }
}
