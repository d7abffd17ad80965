/*
 * Produces a text description for a NoteValue, with a helper that supplies a default note value
 * when the caller omits it.
 */
package app.audio.calc;

import kotlin.ranges.ClosedFloatingPointRange;
import kotlin.ranges.RangesKt;

public final class NoteTimings {
    private static final ClosedFloatingPointRange<Double> lowRange = RangesKt.rangeTo(20.0d, 46.0d);
    private static final ClosedFloatingPointRange<Double> highRange = RangesKt.rangeTo(122.0d, 154.0d);

    // Falls back to OneEighth when bit 0 of the mask is set.
    public static String describe$default(NoteTimings noteTimings, NoteValue noteValue, int i, Object obj) {
        // Bit 0 of i marks the argument as omitted; other bits and obj are ignored.
        if ((i & 1) != 0) {
            noteValue = NoteValue.OneEighth;
        }
        return noteTimings.describe(noteValue);
    }

    public final String describe(NoteValue noteValue) {
        throw null;
    }
}
