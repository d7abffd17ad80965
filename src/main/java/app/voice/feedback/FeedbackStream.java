/*
 * Accumulates audio chunks through write and sends everything gathered when flush is called.
 */
package app.voice.feedback;

import java.nio.ByteBuffer;

public interface FeedbackStream {
    void flush();

    void write(ByteBuffer src);
}
