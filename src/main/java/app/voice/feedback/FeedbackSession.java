/*
 * Gathers the raw PCM chunks of one utterance in a buffer and, on flush, encodes them and sends
 * them to an AudioSink as VoiceLogParams tagged with the sample rate and utterance id. The
 * convenience constructor wires together an HTTP AudioUploader, a 16-bit FLAC encoder and a direct
 * buffer of size bytes. write calls accumulate data until flush, which empties the buffer so the
 * session can be reused.
 */
package app.voice.feedback;

import app.api.RequestHeaders;
import app.audio.calc.NetworkInfo2;
import app.audio.encoder.Encoder;
import app.audio.encoder.FlacEncoder;
import app.http.HttpClientImpl;
import app.upload.AudioSink;
import app.upload.AudioUploader;
import app.upload.params.VoiceLogParams;
import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.SampleBit;
import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.SampleRate;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.nio.ByteBuffer;

public final class FeedbackSession implements FeedbackStream {
    private final Encoder encoder;
    private final ByteBuffer buffer;
    private final SampleRate sampleRate;
    private final String utteranceId;
    private final AudioSink caller;

    @Override
    public void flush() {
        // flip exposes exactly the written bytes to the encoder, and clear afterwards readies the
        // buffer for the next batch.
        this.buffer.flip();
        this.caller.send(new VoiceLogParams(this.encoder.encode(this.buffer), this.encoder.getFormat(), this.sampleRate, this.utteranceId));
        this.buffer.clear();
    }

    @Override
    public void write(ByteBuffer src) {
        // src is copied from its start up to its limit, whatever its position; put throws
        // BufferOverflowException if this exceeds the free space.
        src.rewind();
        this.buffer.put(src);
    }

    // size is only used to allocate the default buffer in the defaulting constructor
    public FeedbackSession(AudioSink apiCaller, SampleRate sampleRate, String uttId, Encoder encoder, int size, ByteBuffer buffer) {
        this.caller = apiCaller;
        this.sampleRate = sampleRate;
        this.utteranceId = uttId;
        this.encoder = encoder;
        this.buffer = buffer;
    }

    public FeedbackSession(AudioSink apiCaller, SampleRate sampleRate, String uttId, Encoder encoder, int size, ByteBuffer buffer, int mask, DefaultConstructorMarker marker) {
        // Mask bit 32 replaces the buffer argument with a new direct buffer of size bytes.
        this(apiCaller, sampleRate, uttId, encoder, size, (mask & 32) != 0 ? ByteBuffer.allocateDirect(size) : buffer);
    }

    public FeedbackSession(String url, SampleRate sampleRate, String uttId, int size, NetworkInfo2 userDevice) {
        this(new AudioUploader(new HttpClientImpl(RequestHeaders.INSTANCE.buildHeaders(userDevice)), url), sampleRate, uttId, new FlacEncoder(sampleRate, SampleBit.SampleBit16), size, (ByteBuffer) null, 32, null);
    }
}
