/*
 * Circular byte store over one ByteBuffer, with a writer side and a single Reader that sees the
 * same storage through a read-only view. The pool's position is the write cursor and the view's
 * position is the read cursor, and each wraps to zero at capacity. count links the two as the
 * number of bytes written but not yet read. Companion builds an instance from a fresh direct
 * buffer or from an existing one.
 */
package app.voice.capture;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;

public final class RingBuffer {
    public static final Companion Companion = new Companion(null);
    /**
     * Raised by write and lowered by Reader.read, with both updates made inside blocks
     * synchronized on the pool buffer.
     */
    private int count = 0;
    private final ByteBuffer buffer;
    private final Reader reader;

    private RingBuffer(ByteBuffer byteBuffer) {
        this.buffer = byteBuffer;
        this.reader = new Reader(byteBuffer);
    }

    public final Reader getReader() {
        return this.reader;
    }

    // Copies src into the pool, wrapping to the start when the tail is too short; src's position is left unchanged.
    public final int write(ByteBuffer src) {
        if (src.limit() == src.position()) {
            return 0;
        }
        // A source larger than the whole pool throws BufferOverflowException. A source that would
        // overwrite unread bytes throws IndexOutOfBoundsException; with capacity 8 and count 5, a
        // 4-byte source fails because 5 + 4 > 8.
        if (this.buffer.capacity() < src.remaining()) {
            throw new BufferOverflowException();
        } else if (this.count + src.remaining() > this.buffer.capacity()) {
            throw new IndexOutOfBoundsException();
        } else if (this.buffer.remaining() >= src.remaining()) {
            int remaining = src.remaining();
            synchronized (this.buffer) {
                src.mark();
                this.buffer.put(src);
                this.count += remaining;
                src.reset();
            }
            return remaining;
        } else {
            int remaining2 = src.remaining();
            int limit = src.limit();
            // Split write example: with 3 bytes left before the end and a 5-byte source, the cut
            // limit copies 3 bytes, the cursor wraps to 0, the limit is restored and the last 2
            // bytes land at the start.
            src.limit(src.position() + this.buffer.remaining());
            synchronized (this.buffer) {
                src.mark();
                this.buffer.put(src);
                this.buffer.position(0);
                src.limit(limit);
                this.buffer.put(src);
                this.count += remaining2;
                src.reset();
            }
            return remaining2;
        }
    }

    public RingBuffer(ByteBuffer byteBuffer, DefaultConstructorMarker defaultConstructorMarker) {
        this(byteBuffer);
    }

    public final class Reader {
        private final ByteBuffer buffer;
        private final ByteBuffer readOnlyBuffer;

        public Reader(ByteBuffer poolBuffer) {
            this.buffer = poolBuffer;
            this.readOnlyBuffer = poolBuffer.asReadOnlyBuffer();
        }

        // Fills dest with up to the buffered byte count, wrapping around the pool; dest's position is left unchanged.
        public final int read(ByteBuffer dest) {
            if (count <= 0) {
                return 0;
            }
            synchronized (this.buffer) {
                // At most count bytes are copied, and dest keeps this reduced limit after the
                // call.
                dest.limit(dest.position() + Math.min(count, dest.remaining()));
            }
            int remaining = dest.remaining();
            int endPosition = this.readOnlyBuffer.position() + dest.remaining();
            dest.mark();
            // When the read runs past the end, the first put drains the view to capacity, then the
            // view restarts at 0 with its limit set to the bytes dest still needs.
            if (endPosition > this.readOnlyBuffer.capacity()) {
                dest.put(this.readOnlyBuffer);
                ByteBuffer byteBuffer2 = this.readOnlyBuffer;
                byteBuffer2.position(0);
                byteBuffer2.limit(dest.remaining());
                dest.put(byteBuffer2);
            } else {
                ByteBuffer byteBuffer3 = this.readOnlyBuffer;
                byteBuffer3.limit(endPosition);
                dest.put(byteBuffer3);
            }
            dest.reset();
            ByteBuffer byteBuffer4 = this.readOnlyBuffer;
            // Restores the full limit for the next read; the view's position stays where this read
            // stopped.
            byteBuffer4.limit(byteBuffer4.capacity());
            synchronized (this.buffer) {
                count = count - remaining;
            }
            return remaining;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public final RingBuffer allocate(int size) {
            ByteBuffer allocateDirect = ByteBuffer.allocateDirect(size);
            allocateDirect.rewind();
            return wrap(allocateDirect);
        }

        public final RingBuffer wrap(ByteBuffer byteBuffer) {
            return new RingBuffer(byteBuffer, null);
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
