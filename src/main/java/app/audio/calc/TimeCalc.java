/*
 * Converts between audio byte counts and milliseconds, using the sample rate and bytes per sample.
 */
package app.audio.calc;

public final class TimeCalc {
    public static final TimeCalc instance = new TimeCalc();

    private TimeCalc() {
    }

    public final int toDurationMs(int sampleRate, int audioBitDepth, int size) {
        // For example, 88200 bytes at 16-bit and 44100 Hz gives 88200000/88200 = 1000 ms.
        return (int) ((((long) size) * 1000) / ((audioBitDepth / 8) * 1 * sampleRate));
    }

    public final int toByteCount(int duration, int bitDepth, int sampleRate) {
        return (int) ((((long) (bitDepth / 8)) * 1 * sampleRate * duration) / 1000);
    }
}
