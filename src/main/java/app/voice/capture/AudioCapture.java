/*
 * Records audio on a background executor and passes each chunk to an AudioCaptureListener until it
 * is stopped or interrupted, or a read fails. start builds the AudioRecord through the factory on
 * the executor thread and reads minBufferSize chunks into one reused direct buffer. Progress is
 * reported through onStart, onData, onComplete and onError. The task field is the shared state:
 * start submits only when it is null, stop cancels and clears it, and the worker clears it when it
 * ends. Both public methods and the worker's delivery check lock this instance, so no chunk
 * reaches the listener after stop returns.
 */
package app.voice.capture;

import android.media.AudioRecord;

import jp.co.weltalin.android.yjvoice2.recognizer.recorder.AudioConfig;
import jp.co.weltalin.android.yjvoice2.recognizer.recorder.AudioFocusMode;
import app.audio.record.AudioFocusController;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class AudioCapture {
    private final AudioConfig audioConfig;
    private final AudioRecordFactory audioRecordFactory;
    private final ExecutorService executor;
    private final AudioFocusController focusController;
    /**
     * Future of the running capture, or null when idle; read and written only while holding this
     * object's monitor.
     */
    private Future<?> task;

    public AudioCapture(AudioConfig audioConfig, AudioRecordFactory audioRecordFactory, ExecutorService executor, AudioFocusController audioFocusController) {
        this.audioConfig = audioConfig;
        this.audioRecordFactory = audioRecordFactory;
        this.executor = executor;
        this.focusController = audioFocusController;
    }

    /**
     * Mask bit 1 replaces audioConfig with a default AudioConfig, bit 2 replaces the factory with
     * DefaultAudioRecordFactory, and bit 4 replaces the executor with a new single-thread
     * executor; the focus controller is always taken as given.
     */
    public AudioCapture(AudioConfig audioConfig, AudioRecordFactory audioRecordFactory, ExecutorService executor, AudioFocusController audioFocusController, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? new AudioConfig(null, 0, null, 0, 0, null, 63, null) : audioConfig, (mask & 2) != 0 ? DefaultAudioRecordFactory.INSTANCE : audioRecordFactory, (mask & 4) != 0 ? Executors.newSingleThreadExecutor() : executor, audioFocusController);
    }

    public final AudioConfig getAudioConfig() {
        return this.audioConfig;
    }

    /**
     * While a capture is running, further calls do nothing and their listener is ignored. Focus is
     * requested on the caller's thread, and only in mute mode.
     */
    public final synchronized void start(final AudioCaptureListener audioCaptureListener) {
        if (this.task == null) {
            if (this.audioConfig.getAudioFocusMode() == AudioFocusMode.mute) {
                this.focusController.requestFocus();
            }
            // Holds this run's own future so that cleanup can tell it apart from the future of a
            // later start; it is filled only after submit returns.
            final Future<?>[] self = new Future<?>[1];
            this.task = this.executor.submit(new Runnable() {
                @Override
                public final void run() {
                    try {
                        AudioRecord record = audioRecordFactory.create(getAudioConfig());
                        try {
                            if (record.getState() != AudioRecord.STATE_UNINITIALIZED) {
                                record.startRecording();
                                if (audioCaptureListener != null) {
                                    audioCaptureListener.onStart();
                                }
                                // The same buffer object is passed to every onData call, so a
                                // listener must consume or copy the bytes before returning.
                                ByteBuffer buffer = ByteBuffer.allocateDirect(getAudioConfig().getMinBufferSize());
                                // stop's cancel(true) sets the interrupt flag, which ends the loop
                                // through the normal stop and onComplete path.
                                while (!Thread.interrupted()) {
                                    buffer.clear();
                                    int read = record.read(buffer, getAudioConfig().getMinBufferSize());
                                    if (read > 0) {
                                        boolean running;
                                        // Data is only delivered while this capture has not been stopped.
                                        synchronized (AudioCapture.this) {
                                            if (task != null && !Thread.interrupted()) {
                                                if (audioCaptureListener != null) {
                                                    audioCaptureListener.onData(buffer, read);
                                                }
                                                running = true;
                                            } else {
                                                running = false;
                                            }
                                        }
                                        if (!running) {
                                            break;
                                        }
                                    }
                                    // A negative read result is an error code; it is wrapped in
                                    // AudioRecordException and the run ends without onComplete.
                                    if (read < 0) {
                                        if (audioCaptureListener != null) {
                                            audioCaptureListener.onError(new AudioRecordException(read));
                                        }
                                        return;
                                    }
                                }
                                record.stop();
                                if (audioCaptureListener != null) {
                                    audioCaptureListener.onComplete();
                                }
                            } else if (audioCaptureListener != null) {
                                audioCaptureListener.onError(new AudioRecordException(record.getState()));
                            }
                        } finally {
                            // Runs on every exit after the recorder was created, including the
                            // error return.
                            record.release();
                            synchronized (AudioCapture.this) {
                                // Clears the slot only if it still holds this run's future, so a
                                // newer start's future survives.
                                if (task == self[0]) {
                                    task = null;
                                }
                            }
                        }
                    } catch (Throwable e) {
                        if (audioCaptureListener != null) {
                            audioCaptureListener.onError(e);
                        }
                    }
                }
            });
            self[0] = this.task;
        }
    }

    /**
     * Clears the slot immediately so start can run again, and abandons focus whether or not focus
     * was requested.
     */
    public final synchronized void stop() {
        Future<?> future = this.task;
        if (future != null) {
            future.cancel(true);
        }
        this.task = null;
        this.focusController.abandonFocus();
    }
}
