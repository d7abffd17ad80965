/*
 * Puts the making of a RecognizerController, from a context, application data and a recognizer
 * config, behind one public method.
 */
package jp.co.weltalin.android.voice.ui;

import android.content.Context;

import jp.co.weltalin.android.yjvoice2.recognizer.ApplicationData;
import jp.co.weltalin.android.yjvoice2.recognizer.RecognizerController;
import jp.co.weltalin.android.yjvoice2.recognizer.config.RecognizerConfig;

/**
 * Makes the recognizer that a voice screen listens with.
 */
public interface RecognizerFactory {

    /**
     * Each implementation decides how these three inputs become the controller.
     */
    RecognizerController create(Context context, ApplicationData applicationData, RecognizerConfig config);
}
