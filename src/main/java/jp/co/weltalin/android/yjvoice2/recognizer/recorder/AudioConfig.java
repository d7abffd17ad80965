/*
 * Holds the recording parameters for an Android AudioRecord and derives what capture needs from
 * them. The constructor maps the bit depth to an AudioFormat PCM encoding and gets a TimeCalc byte
 * count over pitchTime. The final buffer size waits until the first getBufferSize call, when it
 * also queries the platform minimum through the companion, which turns a negative result into
 * AudioRecordException. A bit-mask constructor fills in defaults, and equality and hashing cover
 * only the six constructor inputs.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;

import app.audio.calc.TimeCalc;
import app.voice.capture.AudioRecordException;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;

import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.SampleBit;
import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.SampleRate;

/**
 * Config for AudioRecord
 */
public final class AudioConfig {

    private final SampleRate sampleRate;

    private final int channelConfig;

    private final SampleBit sampleBit;

    private final int pitchTime;

    private final int audioSource;

    private final int encoding;

    /**
     * Held lazily so that the platform query, and any AudioRecordException it throws, happens on
     * the first getBufferSize call rather than at construction.
     */
    private final Lazy bufferSize;

    /**
     * TimeCalc byte count for the sample rate, bit depth and pitchTime, computed without asking
     * the platform; it is the lower bound of the buffer size.
     */
    private final int minBufferSize;

    private AudioFocusMode audioFocusMode;

    public static final AudioConfigCompanion companion = new AudioConfigCompanion();

    public AudioConfig(SampleRate sampleRate,
                       int channelConfig,
                       SampleBit sampleBit,
                       int pitchTime,
                       int audioSource,
                       AudioFocusMode audioFocusMode) {

        // These checks throw before any field is set, so a null argument never yields a partly
        // built config.
        Intrinsics.checkNotNullParameter(sampleRate, "sampleRate");
        Intrinsics.checkNotNullParameter(sampleBit, "sampleBit");
        Intrinsics.checkNotNullParameter(audioFocusMode, "audioFocusMode");

        this.sampleRate = sampleRate;
        this.channelConfig = channelConfig;
        this.sampleBit = sampleBit;
        this.pitchTime = pitchTime;
        this.audioSource = audioSource;
        this.audioFocusMode = audioFocusMode;

        int encoding;
        // Only SampleBit8 and SampleBit16 map to an encoding; any other value ends construction
        // with NoWhenBranchMatchedException.
        switch (sampleBit) {
            case SampleBit8:
                encoding = AudioFormat.ENCODING_PCM_8BIT;
                break;
            case SampleBit16:
                encoding = AudioFormat.ENCODING_PCM_16BIT;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        this.encoding = encoding;

        int minBufferSize = TimeCalc.instance.toByteCount(this.sampleRate.getRate(), this.sampleBit.getBits(), this.pitchTime);
        this.minBufferSize = minBufferSize;

        // lazily computed: twice the larger of the pitch buffer and the device minimum
        final class BufferSizeInitializer extends Lambda implements Function0 {
            BufferSizeInitializer() {
                super(0);
            }

            /**
             * Example: a TimeCalc count of 3200 bytes and a platform minimum of 1280 give
             * max(3200, 1280) * 2 = 6400; a larger platform minimum wins instead.
             */
            public final int compute() {
                return Math.max(AudioConfig.this.getMinBufferSize(),
                        companion.queryMinBufferSize(AudioConfig.this.getSampleRate().getRate(),
                                AudioConfig.this.getChannelConfig(), AudioConfig.this.getEncoding())) * 2;
            }

            @Override
            public Object invoke() {
                return compute();
            }
        }
        this.bufferSize = LazyKt.lazy(new BufferSizeInitializer());
    }

    public AudioConfig() {
        // Mask 63 is 1+2+4+8+16+32, so every bit is set and each of the six nulls and zeros here
        // is replaced by its default.
        this(null, 0, null, 0, 0, null, 63, null);
    }

    public final AudioFocusMode getAudioFocusMode() {
        return audioFocusMode;
    }

    public final int getAudioSource() {
        return audioSource;
    }

    public final int getBufferSize() {
        return ((Number) bufferSize.getValue()).intValue();
    }

    public final int getChannelConfig() {
        return channelConfig;
    }

    public final int getEncoding() {
        return encoding;
    }

    public final int getMinBufferSize() {
        return minBufferSize;
    }

    public final SampleBit getSampleBit() {
        return sampleBit;
    }

    public final SampleRate getSampleRate() {
        return sampleRate;
    }

    /**
     * Each mask bit swaps one argument, in parameter order, for a default: 1 gives
     * SampleRate16000, 2 gives channelConfig 16, 4 gives SampleBit16, 8 gives pitchTime 100, 16
     * gives audioSource 6 and 32 gives AudioFocusMode.withPlay; a clear bit keeps the passed
     * value.
     */
    public AudioConfig(SampleRate sampleRate, int channelConfig, SampleBit sampleBit, int pitchTime, int audioSource, AudioFocusMode audioFocusMode, int mask, kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? SampleRate.SampleRate16000 : sampleRate,
                (mask & 2) != 0 ? 16 : channelConfig,
                (mask & 4) != 0 ? SampleBit.SampleBit16 : sampleBit,
                (mask & 8) != 0 ? 100 : pitchTime,
                (mask & 16) != 0 ? 6 : audioSource, (mask & 32) != 0 ? AudioFocusMode.withPlay : audioFocusMode);
    }

    @Override
    public boolean equals(Object other) {

        if (this == other) {
            return true;
        }

        if ((other instanceof AudioConfig) == false) {
            return false;
        }

        AudioConfig o = (AudioConfig)other;

        // Encoding and the two buffer sizes follow from these six fields, so equal inputs mean
        // equal configs.
        if (Intrinsics.areEqual(sampleRate, o.sampleRate) &&
                channelConfig == o.channelConfig &&
                sampleBit == o.sampleBit &&
                pitchTime == o.pitchTime &&
                audioSource == o.audioSource &&
                audioFocusMode == o.audioFocusMode) {

            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {

        // Combines the same six fields as equals with the usual 31 multiplier, so equal configs
        // hash alike; null fields contribute 0.
        int hashCode = sampleRate != null ? sampleRate.hashCode() : 0;
        hashCode = 31 * hashCode + channelConfig;

        hashCode = 31 * hashCode;
        hashCode += sampleBit != null ? sampleBit.hashCode() : 0;

        hashCode = 31 * hashCode + pitchTime;
        hashCode = 31 * hashCode + audioSource;

        hashCode = 31 * hashCode;
        hashCode += audioFocusMode != null ? audioFocusMode.hashCode() : 0;

        return hashCode;
    }

    @Override
    public String toString() {
        return "AudioConfig(sampleRate=" + sampleRate +
                ", channelConfig=" + channelConfig +
                ", sampleBit=" + sampleBit +
                ", pitchTime=" + pitchTime +
                ", audioSource=" + audioSource +
                ", audioFocusMode=" + audioFocusMode +
                ")";
    }

    public static final class AudioConfigCompanion {
        private AudioConfigCompanion() {
        }

        private final int queryMinBufferSize(int sampleRate, int channelConfig, int format) {
            int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, format);
            // AudioRecord.getMinBufferSize reports unsupported parameters or a failed query as a
            // negative value, which becomes the exception's code.
            if (minBufferSize < 0) {
                // get buffer size error.
                throw new AudioRecordException(minBufferSize);
            }
            return minBufferSize * 1;
        }
    }
}
