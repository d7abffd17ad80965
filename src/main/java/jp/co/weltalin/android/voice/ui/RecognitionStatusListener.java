package jp.co.weltalin.android.voice.ui;

/**
 * Told how each recognition ends.
 */
interface RecognitionStatusListener {

    /**
     * Listening started.
     */
    void onListeningStart();

    /**
     * A final text was recognized.
     */
    void onResult();

    /**
     * Listening ended without a result.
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
}
