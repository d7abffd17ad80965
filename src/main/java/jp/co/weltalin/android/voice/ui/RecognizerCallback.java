package jp.co.weltalin.android.voice.ui;

import jp.co.weltalin.android.yjvoice2.recognizer.RecognizeResult;

/**
 * What the recognition session tells the voice screen, always on the main thread.
 */
interface RecognizerCallback {

    /**
     * Listening started.
     */
    void onListeningStart();

    /**
     * The speaker stopped speaking.
     */
    void onSpeechEnd();

    /**
     * Listening ended without a result: stopped, or at the time limit.
     */
    void onListeningEnd();

    /**
     * The recognizer failed.
     */
    void onError();

    /**
     * The final result was empty.
     */
    void onEmptyResult();

    /**
     * The speaker started speaking.
     */
    void onSpeechStart();

    /**
     * A partial result.
     */
    void onPartialResult(RecognizeResult result);

    /**
     * The voice level: the RMS of the latest audio chunk, 0 to 32767.
     */
    void onVolume(short volume);

    /**
     * The final result.
     */
    void onResult(RecognizeResult result);
}
