package jp.co.weltalin.android.voice.ui.internal.view;

/**
 * Told when a reveal or beating animation has ended.
 */
public interface RevealListener {

    void onAnimationEnd();
}
