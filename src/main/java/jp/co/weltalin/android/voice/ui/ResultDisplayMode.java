package jp.co.weltalin.android.voice.ui;

/**
 * Where the recognizer's filtered text (getFilteredResult, when the server sends one) takes the
 * place of its plain text: nowhere, on the screen only, or on the screen and in the text passed
 * on.
 */
public enum ResultDisplayMode {
    NONE,
    SCREEN,
    SCREEN_AND_RESULT
}
