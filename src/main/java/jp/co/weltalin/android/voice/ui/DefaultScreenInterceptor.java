package jp.co.weltalin.android.voice.ui;

/**
 * Keeps nothing open: every event lets the screen close.
 */
class DefaultScreenInterceptor implements ScreenInterceptor {

    @Override
    public boolean a(VoiceScreen screen, String text) {
        return false;
    }

    @Override
    public boolean b(VoiceScreen screen) {
        return false;
    }

    @Override
    public boolean c(VoiceScreen screen) {
        return false;
    }

    @Override
    public boolean d(VoiceScreen screen, String text) {
        return false;
    }
}
