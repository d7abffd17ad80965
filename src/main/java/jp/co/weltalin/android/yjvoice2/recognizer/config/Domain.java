package jp.co.weltalin.android.yjvoice2.recognizer.config;

/**
 * Recognition domain; sent by its name.
 */
public enum Domain {
    SEARCH
}
