/*
 * Callbacks that AudioCapture invokes from its executor thread at each stage of a capture run.
 */
package app.voice.capture;

import java.nio.ByteBuffer;

public interface AudioCaptureListener {
    void onComplete();

    void onData(ByteBuffer buffer, int read);

    void onError(Throwable error);

    void onStart();
}
