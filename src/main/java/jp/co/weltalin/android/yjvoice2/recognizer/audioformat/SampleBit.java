/*
 * Lists the two supported sample resolutions, 8 and 16 bits, each exposed as a plain int through
 * getBits.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.audioformat;

/**
 * サンプルビット分解能 [bit]
 */
public enum SampleBit {
    /**
     * 8 [bit]
     */
    SampleBit8(8),
    /**
     * 16 [bit]
     */
    SampleBit16(16);

    private final int bits;

    private SampleBit(final int bits) {
        this.bits = bits;
    }

    public final int getBits() {
        return bits;
    }
}
