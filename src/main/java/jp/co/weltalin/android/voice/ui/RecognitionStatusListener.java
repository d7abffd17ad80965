package jp.co.weltalin.android.voice.ui;

/**
 * Told how each recognition ends.
 */
interface RecognitionStatusListener {

    /**
     * Listening started.
     */
    void a();

    /**
     * A final text was recognized.
     */
    void b();

    /**
     * Listening ended without a result.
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
}
