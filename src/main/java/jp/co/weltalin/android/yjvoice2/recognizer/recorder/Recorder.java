/*
 * Defines an audio source that is opened with start, drained with read or readBuffer, and then
 * closed. Implementations fire the onOpened and onClosed hooks through the DefaultImpls helpers.
 * RecorderFormat records the sample rate and bit depth of the bytes read.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.recorder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import java.io.Closeable;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.SampleBit;
import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.SampleRate;

public interface Recorder extends Closeable {
    RecorderFormat getFormat();

    void checkPermission();

    int read(ByteBuffer dist, int offset, int length);

    ByteBuffer readBuffer(int size);

    @Override
    void close();

    Function0<Unit> getOnClosed();

    Recorder start();

    Function0<Unit> getOnOpened();

    public final class RecorderFormat {
        private final SampleRate sampleRate;
        private final SampleBit sampleBit;

        public RecorderFormat(SampleRate sampleRate, SampleBit sampleBit) {
            Intrinsics.checkNotNullParameter(sampleRate, "sampleRate");
            Intrinsics.checkNotNullParameter(sampleBit, "sampleBit");
            this.sampleRate = sampleRate;
            this.sampleBit = sampleBit;
        }

        public final SampleBit getSampleBit() {
            return this.sampleBit;
        }

        public final SampleRate getSampleRate() {
            return this.sampleRate;
        }
    }

    final class DefaultImpls {
        /**
         * Runs the hook and returns the same recorder, matching the chaining of start.
         */
        public static Recorder onOpened(Recorder recorder) {
            recorder.getOnOpened().invoke();
            return recorder;
        }

        public static void onClosed(Recorder recorder) {
            recorder.getOnClosed().invoke();
        }

        public static ByteBuffer readBuffer(Recorder recorder, int size) {
            ByteBuffer buffer = ByteBuffer.allocateDirect(size);
            Intrinsics.checkNotNullExpressionValue(buffer, "src");
            // read advances the buffer's position, so the position is reset to 0 and the limit set
            // to the count read; for example, size 3200 with 1280 bytes read leaves 1280
            // remaining. A negative count makes limit throw IllegalArgumentException.
            int read = recorder.read(buffer, 0, size);
            ((Buffer) buffer).position(0);
            ((Buffer) buffer).limit(read);
            return buffer;
        }
    }
}
