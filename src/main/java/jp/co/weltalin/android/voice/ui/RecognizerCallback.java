package jp.co.weltalin.android.voice.ui;

import jp.co.weltalin.android.yjvoice2.recognizer.RecognizeResult;

/**
 * What the recognition session tells the voice screen, always on the main thread.
 */
interface RecognizerCallback {

    /**
     * Listening started.
     */
    void a();

    /**
     * The speaker stopped speaking.
     */
    void b();

    /**
     * Listening ended without a result: stopped, or at the time limit.
     */
    void c();

    /**
     * The recognizer failed.
     */
    void d();

    /**
     * The final result was empty.
     */
    void e();

    /**
     * The speaker started speaking.
     */
    void f();

    /**
     * A partial result.
     */
    void g(RecognizeResult result);

    /**
     * The voice level: the RMS of the latest audio chunk, 0 to 32767.
     */
    void h(short volume);

    /**
     * The final result.
     */
    void i(RecognizeResult result);
}
