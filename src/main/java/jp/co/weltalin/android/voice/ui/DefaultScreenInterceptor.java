/*
 * Returns false from all four callbacks, ignoring the screen and any text, so none of them is
 * intercepted.
 */
package jp.co.weltalin.android.voice.ui;

/**
 * Keeps nothing open: every event lets the screen close.
 */
class DefaultScreenInterceptor implements ScreenInterceptor {

    @Override
    public boolean onResult(VoiceScreen screen, String text) {
        return false;
    }

    @Override
    public boolean onSettingsClick(VoiceScreen screen) {
        return false;
    }

    @Override
    public boolean onClose(VoiceScreen screen) {
        return false;
    }

    @Override
    public boolean onExampleClick(VoiceScreen screen, String text) {
        return false;
    }
}
