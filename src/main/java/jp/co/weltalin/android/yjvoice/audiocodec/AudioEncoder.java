/*
 * Wraps a native audio encoder for the "flac" and "speex" codecs, loaded from a shared library.
 * The constructor checks codec, sample rate and channel count, then creates a native handle;
 * encode reads from a source buffer into a destination buffer through that handle, and release or
 * finalization destroys it. Encode and release are synchronized on the instance.
 */
package jp.co.weltalin.android.yjvoice.audiocodec;

import android.util.Log;

import java.nio.ByteBuffer;

/**
 * Audio encoder class.
 */
public final class AudioEncoder {

    static {
        try {
            // A load failure is only logged, so the class still initializes.
            System.loadLibrary("yjvoice-audiocodec-1.0.2");
        } catch (UnsatisfiedLinkError e) {
            Log.e(AudioEncoder.class.getSimpleName(), e.toString());
        }
    }

    private long nativeHandle;

    public AudioEncoder(String codecName, int sampleRate, int channels) {

        // Both codecs accept 8000 or 16000 Hz; flac allows 1 to 8 channels, speex only mono, and
        // any other name is rejected.
        if (codecName.equals("flac")) {

            // check sampleRate, channels
            if (sampleRate != 8000 && sampleRate != 16000) {
                throw new IllegalArgumentException("sampleRate: " + sampleRate);
            }
            if (channels < 1 || 8 < channels) {
                throw new IllegalArgumentException("channels: " + channels);
            }

        } else if (codecName.equals("speex")) {

            // check sampleRate, channels
            if (sampleRate != 8000 && sampleRate != 16000) {
                throw new IllegalArgumentException("sampleRate: " + sampleRate);
            }
            if (channels != 1) {
                throw new IllegalArgumentException("channels: " + channels);
            }

        } else {
            throw new IllegalArgumentException("codecName: " + codecName);
        }

        // Samples are fixed at 16 bits; a zero handle means the native side failed to create the
        // encoder.
        nativeHandle = AudioEncoder_create(codecName, sampleRate, channels, 16, -1, -1);
        if (nativeHandle == 0) {
            throw new RuntimeException("AudioEncoder_create()");
        }
    }

    /**
     * Encode audio data.
     * The limit of the destination buffer is set to its position plus the length of the encoded data.
     */
    public final synchronized void encode(ByteBuffer dstData, ByteBuffer srcData) {

        int length = AudioEncoder_encode(nativeHandle, dstData, dstData.position(), dstData.limit(),
                                         srcData, srcData.position(), srcData.limit());

        if (length <= 0) {
            throw new RuntimeException("AudioEncoder_encode(): return: " + length);
        }

        // Position stays where it was and the limit marks the end of the output, e.g. position 0
        // and 120 encoded bytes give limit 120.
        dstData.limit(dstData.position() + length);
    }

    /**
     * Release audio encoder resources.
     */
    public final synchronized void release() {

        AudioEncoder_destroy(nativeHandle);
        // Clearing the handle marks the encoder as released.
        nativeHandle = 0;
    }

    @Override
    protected final void finalize() {

        release();
    }

    private final native long AudioEncoder_create(String codecName, int sampleRate, int channels, int bitsPerSample, int compressionLevel, int numOfSamples);
    private final native int AudioEncoder_destroy(long handle);
    private final native int AudioEncoder_encode(long handle, ByteBuffer dstBuffer, int dstOffset, int dstLength, ByteBuffer srcBuffer, int srcOffset, int srcLength);
}
