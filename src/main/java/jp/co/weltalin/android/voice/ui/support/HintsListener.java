package jp.co.weltalin.android.voice.ui.support;

/**
 * Follows the voice screen for its hints and onboarding.
 */
public interface HintsListener {

    /**
     * Listening started.
     */
    void onListeningStart();

    /**
     * The retry icon was tapped.
     */
    void onRetryClick();

    /**
     * Listening ended, with or without a result.
     */
    void onRecognitionEnd();

    /**
     * The back popup was closed: the onboarding may show on this screen.
     */
    void onBackPopupClosed(DeviceScreen screen);
}
