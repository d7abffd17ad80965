package jp.co.weltalin.android.voice.ui.support;

/**
 * Follows the voice screen for its hints and onboarding.
 */
public interface HintsListener {

    /**
     * Listening started.
     */
    void a();

    /**
     * The retry icon was tapped.
     */
    void b();

    /**
     * Listening ended, with or without a result.
     */
    void c();

    /**
     * The back popup was closed: the onboarding may show on this screen.
     */
    void d(DeviceScreen screen);
}
