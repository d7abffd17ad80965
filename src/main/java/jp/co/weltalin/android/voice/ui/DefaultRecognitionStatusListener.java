/*
 * Implements all five recognition status callbacks as no-ops, so it can stand where nothing reacts
 * to recognition status.
 */
package jp.co.weltalin.android.voice.ui;

class DefaultRecognitionStatusListener implements RecognitionStatusListener {

    @Override
    public void onListeningStart() {
    }

    @Override
    public void onResult() {
    }

    @Override
    public void onListeningEnd() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onEmptyResult() {
    }
}
