package app.acookie.domain;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.LongRange;

public final class ExpiryCalculator {
    public static final ExpiryCalculator INSTANCE = new ExpiryCalculator();

    // Picks an expiry between 8 and 12 hours after the given time (in seconds); bit 1 of the mask uses the current time.
    public static long computeExpiry(ExpiryCalculator calculator, long currentTimeSeconds, int mask) {
        if ((mask & 1) != 0) {
            currentTimeSeconds = System.currentTimeMillis() / 1000;
        }
        return ((Number) CollectionsKt.first(CollectionsKt.shuffled(new LongRange(28800 + currentTimeSeconds, currentTimeSeconds + 43200)))).longValue();
    }
}
