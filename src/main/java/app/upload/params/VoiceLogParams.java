/*
 * Holds what AudioUploader reads for one upload. The audio buffer becomes the POST body. The
 * codec's extension names both the codec query value and the audio/ content type. The sample
 * rate's number and the utterance id go into the query.
 */
package app.upload.params;

import java.nio.ByteBuffer;

import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.Codec;
import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.SampleRate;

/**
 * The encoded audio of one utterance with its codec, sample rate and utterance id.
 */
public final class VoiceLogParams {
    private final ByteBuffer audio;
    private final Codec codec;
    private final SampleRate sampleRate;
    private final String uttId;

    public VoiceLogParams(ByteBuffer audio, Codec codec, SampleRate sampleRate, String uttId) {
        this.audio = audio;
        this.codec = codec;
        this.sampleRate = sampleRate;
        this.uttId = uttId;
    }

    /**
     * Returns the buffer itself. AudioUploader reads it from position to limit, which moves the
     * position, so sending the same params twice reads nothing the second time.
     */
    public final ByteBuffer getAudio() {
        return audio;
    }

    public final Codec getCodec() {
        return codec;
    }

    public final SampleRate getSampleRate() {
        return sampleRate;
    }

    public final String getUttId() {
        return uttId;
    }
}
