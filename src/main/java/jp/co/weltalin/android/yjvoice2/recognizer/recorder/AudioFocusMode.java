package jp.co.weltalin.android.yjvoice2.recognizer.recorder;

/**
 * application playing mode.
 */
public enum AudioFocusMode {

    /** with play mode. */
    withPlay,

    /** mute mode. */
    mute
}
