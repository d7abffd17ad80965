/*
 * Lists the two supported sample rates, 8000 and 16000 Hz, each exposed as a plain int through
 * getRate.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.audioformat;

/**
 * サンプルレート [Hz]
 */
public enum SampleRate {
    /**
     * 8000[Hz]
     */
    SampleRate8000(8000),
    /**
     * 16000[Hz]
     */
    SampleRate16000(16000);

    private final int rate;

    private SampleRate(final int rate) {
        this.rate = rate;
    }

    public final int getRate() {
        return rate;
    }
}
