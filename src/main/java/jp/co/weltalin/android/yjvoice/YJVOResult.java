package jp.co.weltalin.android.yjvoice;

/**
 * A recognition result in one of the output formats.
 */
public class YJVOResult {
    public enum OutputFormat {
        NBEST,
        LATTICE
    }

    protected OutputFormat outputFormat;
    protected Object result;
}
