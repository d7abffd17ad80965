/*
 * Creates AudioRecorder instances that share the factory's context, config, optional ring buffer
 * and executor. With a non-null buffer, every recorder writes to and reads from the same
 * RingBuffer; with null, each allocates a fresh one.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.recorder;

import android.content.Context;

import app.voice.capture.RingBuffer;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AudioRecorderFactory implements RecorderFactory {
    private final Context context;
    private final RingBuffer buffer;
    private final ExecutorService executor;
    private final AudioConfig audioConfig;

    public AudioRecorderFactory(Context context, AudioConfig audioConfig, RingBuffer buffer) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(audioConfig, "audioConfig");
        this.context = context;
        this.audioConfig = audioConfig;
        this.buffer = buffer;
        // One single-thread executor per factory; each recorder from create hands it to its
        // AudioCapture.
        ExecutorService newSingleThreadExecutor = Executors.newSingleThreadExecutor();
        Intrinsics.checkNotNullExpressionValue(newSingleThreadExecutor, "Executors.newSingleThreadExecutor()");
        this.executor = newSingleThreadExecutor;
    }

    @Override 
    public Recorder create() {
        return new AudioRecorder(this.context, this.audioConfig, this.executor, this.buffer);
    }

    public AudioRecorderFactory(Context context, AudioConfig audioConfig, RingBuffer buffer, int i2, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 substitutes an all-defaults AudioConfig (mask 63), and bit 4 a null buffer so that
        // each recorder allocates its own.
        this(context, (i2 & 2) != 0 ? new AudioConfig(null, 0, null, 0, 0, null, 63, null) : audioConfig, (i2 & 4) != 0 ? null : buffer);
    }
}
