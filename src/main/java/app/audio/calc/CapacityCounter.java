/*
 * Keeps a running int total, compared against a fixed capacity, that refuses additions overflowing
 * int.
 */
package app.audio.calc;

import java.nio.BufferOverflowException;

public final class CapacityCounter {
    private final int capacity;

    private int count;

    public CapacityCounter(int capacity) {
        this.capacity = capacity;
    }

    public final void add(int increment) {
        long l = (long) increment;
        long l2 = l;
        // Summing in long catches wraparound before count changes; negative increments pass.
        if (((long) this.count) + l2 > 2147483647L) {
            throw new BufferOverflowException();
        }
        this.count += increment;
    }

    public final boolean isOverCapacity() {
        return this.count > this.capacity;
    }
}
