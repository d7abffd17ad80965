package jp.co.weltalin.android.voice.ui.callback;

/**
 * Told of the voice screen's pending error.
 */
public interface ErrorListener {

    void a();

    void b();
}
