/*
 * Implements Recorder over an AudioCapture. start registers a listener whose onData copies each
 * captured chunk into a RingBuffer and then forwards it to an optional callback, and read drains
 * that ring buffer. A capture error is kept in a volatile field so the next read rethrows it. The
 * open and close hooks default to no-ops.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.recorder;

import android.content.Context;

import androidx.core.content.ContextCompat;

import app.audio.calc.TimeCalc;
import app.voice.capture.AudioCapture;
import app.voice.capture.AudioCaptureListener;
import app.audio.record.AudioFocusController;
import app.voice.capture.RingBuffer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;

public class AudioRecorder implements Recorder {
    private final Context context;
    private final AudioCapture voiceRecorder;
    private final RingBuffer buffer;
    private AudioCaptureListener callback;
    private Function0<Unit> onOpened;
    private Function0<Unit> onClosed;
    /**
     * Written by the capture listener's onError and read by read on another thread, hence
     * volatile; once set it stays set.
     */
    private volatile Throwable error;

    public static final AudioRecorderCompanion companion = new AudioRecorderCompanion();

    public AudioRecorder(Context context, AudioCapture voiceRecorder, RingBuffer buffer, Function0<Unit> onOpened, Function0<Unit> onClosed) {
        this.context = context;
        this.voiceRecorder = voiceRecorder;
        this.buffer = buffer;
        this.onOpened = onOpened;
        this.onClosed = onClosed;
        // The format comes from the capture's own config, so it matches the rate and bit depth
        // being recorded.
        this.format = new RecorderFormat(this.voiceRecorder.getAudioConfig().getSampleRate(), this.voiceRecorder.getAudioConfig().getSampleBit());
    }

    /** recording format. */
    private final RecorderFormat format;

    @Override
    public RecorderFormat getFormat() {
        return format;
    }

    /** recorder for the given config; a null buffer is replaced by one sized for the config. */
    public AudioRecorder(final Context context, final AudioConfig audioConfig, ExecutorService executorService, RingBuffer buffer) {
        // A null buffer is replaced here by one sized for the config. Mask 24 (8 + 16) then picks
        // the no-op onOpened and onClosed defaults, and bit 4 is clear so the buffer passes
        // through.
        this(context, new AudioCapture(audioConfig, null, executorService, new AudioFocusController(context), 2, null), buffer == null ? companion.createBuffer(audioConfig) : buffer, null, null, 24, null);
    }

    @Override
    public void checkPermission() {
        // Throws IllegalStateException without a message when RECORD_AUDIO is not granted.
        if (!companion.hasRecordPermission(this.context)) {
            throw new IllegalStateException();
        }
    }

    @Override
    public int read(ByteBuffer dist, int offset, int length) {
        Intrinsics.checkNotNullParameter(dist, "dist");
        // A stored capture error takes precedence over data: every read after onError throws it
        // through sneakyThrow, checked exceptions included.
        Throwable failure = this.error;
        if (failure == null) {
            return this.buffer.getReader().read(dist);
        }
        throw sneakyThrow(failure);
    }

    @Override
    public ByteBuffer readBuffer(int size) {
        return Recorder.DefaultImpls.readBuffer(this, size);
    }

    public final AudioCaptureListener getCallback() {
        return this.callback;
    }

    @Override
    public void close() {
        // Capture is stopped before onClosed fires, so the close hook runs after recording ends.
        this.voiceRecorder.stop();
        Recorder.DefaultImpls.onClosed(this);
    }

    @Override
    public Function0<Unit> getOnClosed() {
        return this.onClosed;
    }

    @Override
    public Recorder start() {
        this.voiceRecorder.start(new AudioCaptureListener() {
            @Override
            public void onStart() {
                AudioCaptureListener listener = AudioRecorder.this.getCallback();
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onComplete() {
                AudioCaptureListener listener = AudioRecorder.this.getCallback();
                if (listener != null) {
                    listener.onComplete();
                }
            }

            @Override
            public void onData(ByteBuffer buf, int size) {
                // The limit is set to size so that only the captured bytes enter the ring buffer.
                // rewind then resets the position to 0 after the write, so the callback reads the
                // same chunk.
                Intrinsics.checkNotNullParameter(buf, "buf");
                ((Buffer) buf).limit(size);
                AudioRecorder.this.buffer.write(buf);
                ((Buffer) buf).rewind();
                AudioCaptureListener listener = AudioRecorder.this.getCallback();
                if (listener != null) {
                    listener.onData(buf, size);
                }
            }

            @Override
            public void onError(Throwable t) {
                Intrinsics.checkNotNullParameter(t, "t");
                // The error is stored before the callback is told, so a read triggered from that
                // callback already throws it.
                AudioRecorder.this.error = t;
                AudioCaptureListener listener = AudioRecorder.this.getCallback();
                if (listener != null) {
                    listener.onError(t);
                }
            }
        });
        // onOpened fires as soon as capture.start returns, not when onStart arrives.
        Recorder.DefaultImpls.onOpened(this);
        return this;
    }

    @Override
    public Function0<Unit> getOnOpened() {
        return this.onOpened;
    }

    // rethrows the recording error without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The RuntimeException return type lets callers write throw sneakyThrow(...), so the
        // compiler sees the path end.
        throw (T) thrown;
    }

    public static final class AudioRecorderCompanion {
        private AudioRecorderCompanion() {
        }

        private final RingBuffer createBuffer(AudioConfig audioConfig) {
            // Sizes the ring buffer with TimeCalc for the config's rate and bit depth over a
            // duration argument of 20000.
            return RingBuffer.Companion.allocate(TimeCalc.instance.toByteCount(audioConfig.getSampleRate().getRate(), audioConfig.getSampleBit().getBits(), 20000));
        }

        public final boolean hasRecordPermission(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            return ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") == 0;
        }
    }

    public AudioRecorder(Context context, AudioCapture voiceRecorder, RingBuffer buffer, Function0 onOpened, Function0 onClosed, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        // Bits 4, 8 and 16 select a config-sized buffer, DefaultOnOpened and DefaultOnClosed for
        // the third to fifth arguments.
        this(context, voiceRecorder, (i2 & 4) != 0 ? companion.createBuffer(voiceRecorder.getAudioConfig()) : buffer, (i2 & 8) != 0 ? DefaultOnOpened.instance : onOpened, (i2 & 16) != 0 ? DefaultOnClosed.instance : onClosed);
    }
}
