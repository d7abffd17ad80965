package jp.co.weltalin.android.yjvoice2.recognizer.config;

/**
 * How the server writes numbers and symbols in the text; sent as its value.
 */
public enum TextNormalizer {
    NONE("none"),
    DEFAULT("default");

    private final String value;

    TextNormalizer(String value) {
        this.value = value;
    }

    public final String getValue() {
        return value;
    }
}
