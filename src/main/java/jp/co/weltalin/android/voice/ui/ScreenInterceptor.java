package jp.co.weltalin.android.voice.ui;

/**
 * Takes what the user does on the voice screen. Each method returns true to keep the screen open;
 * false lets the screen close (after the retry animation, for a recognized text).
 */
public interface ScreenInterceptor {

    /**
     * The final recognized text.
     */
    boolean onResult(VoiceScreen screen, String text);

    /**
     * The settings icon was tapped.
     */
    boolean onSettingsClick(VoiceScreen screen);

    /**
     * The close icon or the back key.
     */
    boolean onClose(VoiceScreen screen);

    /**
     * An example row was tapped; text is the row's text.
     */
    boolean onExampleClick(VoiceScreen screen, String text);
}
