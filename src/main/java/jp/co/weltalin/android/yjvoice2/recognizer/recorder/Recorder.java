package jp.co.weltalin.android.yjvoice2.recognizer.recorder;

import i.a0;
import i.h0.d.q;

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

    i.h0.c.a<a0> getOnClosed();

    Recorder start();

    i.h0.c.a<a0> getOnOpened();

    public final class RecorderFormat {
        private final SampleRate sampleRate;
        private final SampleBit sampleBit;

        public RecorderFormat(SampleRate sampleRate, SampleBit sampleBit) {
            q.f(sampleRate, "sampleRate");
            q.f(sampleBit, "sampleBit");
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
         * The callback from getOnOpened must be non-null, because it is invoked without a check.
         */
        public static Recorder onOpened(Recorder recorder) {
            recorder.getOnOpened().c();
            return recorder;
        }

        public static void onClosed(Recorder recorder) {
            recorder.getOnClosed().c();
        }

        /**
         * The result holds only the bytes read, from position 0 to the count read. A negative
         * count makes limit throw.
         */
        public static ByteBuffer readBuffer(Recorder recorder, int size) {
            ByteBuffer buffer = ByteBuffer.allocateDirect(size);
            q.e(buffer, "src");
            int read = recorder.read(buffer, 0, size);
            ((Buffer) buffer).position(0);
            ((Buffer) buffer).limit(read);
            return buffer;
        }
    }
}
