package jp.co.weltalin.android.voice.ui;

/**
 * Told of the user's taps on the voice screen and of its window coming and going.
 */
interface UiEventListener {

    /**
     * The close icon.
     */
    void onCloseClick();

    /**
     * The retry icon (it opens the back popup).
     */
    void onRetryClick();

    /**
     * The listening mark (stops listening).
     */
    void onStopClick();

    /**
     * The back key.
     */
    void onBackKey();

    /**
     * The settings icon.
     */
    void onSettingsClick();

    /**
     * The submit icon (it brings the hints up at once).
     */
    void onSubmitClick();

    /**
     * The mic button.
     */
    void onMicClick();

    /**
     * The animation after a recognized text ended.
     */
    void onResultAnimationEnd();

    /**
     * The screen's window was added.
     */
    void onShow();

    /**
     * The screen's window was removed.
     */
    void onDismiss();
}
