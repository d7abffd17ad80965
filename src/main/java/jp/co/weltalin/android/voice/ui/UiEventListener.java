package jp.co.weltalin.android.voice.ui;

/**
 * Told of the user's taps on the voice screen and of its window coming and going.
 */
interface UiEventListener {

    /**
     * The close icon.
     */
    void a();

    /**
     * The retry icon (it opens the back popup).
     */
    void b();

    /**
     * The listening mark (stops listening).
     */
    void c();

    /**
     * The back key.
     */
    void d();

    /**
     * The settings icon.
     */
    void e();

    /**
     * The submit icon (it brings the hints up at once).
     */
    void f();

    /**
     * The mic button.
     */
    void g();

    /**
     * The animation after a recognized text ended.
     */
    void h();

    /**
     * The screen's window was added.
     */
    void i();

    /**
     * The screen's window was removed.
     */
    void onDismiss();
}
