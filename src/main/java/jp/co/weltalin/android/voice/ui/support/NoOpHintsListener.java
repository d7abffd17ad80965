/*
 * Implements all four HintsListener callbacks as empty bodies, so every hint and onboarding event
 * is dropped.
 */
package jp.co.weltalin.android.voice.ui.support;

public class NoOpHintsListener implements HintsListener {

    @Override
    public void onListeningStart() {
    }

    @Override
    public void onRetryClick() {
    }

    @Override
    public void onRecognitionEnd() {
    }

    @Override
    public void onBackPopupClosed(DeviceScreen screen) {
    }
}
