/*
 * Computes the root-mean-square level of the 16-bit samples held in a byte buffer.
 */
package app.voice.capture;

import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

public final class RmsCalculator {
    public static final RmsCalculator INSTANCE = new RmsCalculator();

    private RmsCalculator() {
    }

    public final double computeRms(ByteBuffer buffer) {
        // The view starts at the buffer's position and uses its byte order, and an odd trailing
        // byte is ignored. For example, samples 3 and -4 give sqrt((9+16)/2) ≈ 3.54.
        ShortBuffer asShortBuffer = buffer.asShortBuffer();
        if (asShortBuffer.limit() == 0) {
            return 0.0d;
        }
        double d = 0.0d;
        int limit = asShortBuffer.limit();
        for (int i = 0; i < limit; i++) {
            d += Math.pow((double) asShortBuffer.get(i), 2.0d);
        }
        return Math.sqrt(d / ((double) asShortBuffer.limit()));
    }
}
