/*
 * Reports input volume: notifyVolumeChanged switches the caller's own buffer to little-endian and
 * rewinds it, so the RMS covers the whole buffer from position zero, then passes that RMS value to
 * onVolume.
 */
package jp.co.weltalin.android.yjvoice2.recognizer;

import app.voice.capture.RmsCalculator;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public interface VolumeListener {
    VolumeNotifier Companion = VolumeNotifier.INSTANCE;

    void onVolume(double d);

    final class VolumeNotifier {
        static final VolumeNotifier INSTANCE = new VolumeNotifier();

        private VolumeNotifier() {}

        public final void notifyVolumeChanged(VolumeListener volumeListener, ByteBuffer byteBuffer) {
            RmsCalculator calculator = RmsCalculator.INSTANCE;
            ByteBuffer buffer = byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            buffer.rewind();
            volumeListener.onVolume(calculator.computeRms(buffer));
        }
    }
}
