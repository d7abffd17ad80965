/*
 * Adapts a native AudioEncoder set up for the "flac" codec to the Encoder contract. The private
 * factory builds instances from the sample rate alone. encode hands each input buffer straight to
 * the native encoder with no framing, and release frees that encoder.
 */
package app.audio.encoder;

import kotlin.jvm.internal.Intrinsics;

import java.nio.ByteBuffer;

import jp.co.weltalin.android.yjvoice.audiocodec.AudioEncoder;
import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.Codec;
import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.SampleBit;
import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.SampleRate;

public final class FlacEncoder implements Encoder {
   private static final EncoderFactory FACTORY = new EncoderFactory() {
      @Override
      public Codec getFormat() {
         return Codec.Flac;
      }

        @Override
        public FlacEncoder create(SampleRate sampleRate,
                                  SampleBit sampleBit, int frameSize) {
         Intrinsics.checkNotNullParameter(sampleRate, "sampleRate");
         Intrinsics.checkNotNullParameter(sampleBit, "sampleBit");
         // sampleBit and frameSize are not used for this codec.
         return new FlacEncoder(sampleRate, sampleBit);
      }
   };
   private final AudioEncoder encoder;

   public FlacEncoder(AudioEncoder encoder) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      this.encoder = encoder;
   }

   @Override
   public Codec getFormat() {
      return FACTORY.getFormat();
   }

   @Override
   public ByteBuffer encode(ByteBuffer src) {
      Intrinsics.checkNotNullParameter(src, "src");
      // The output has room for only as many bytes as the input's limit, and a direct buffer
      // cannot grow.
      ByteBuffer buff = ByteBuffer.allocateDirect(src.limit());
      Intrinsics.checkNotNullExpressionValue(buff, "ByteBuffer.allocateDirect(src.limit())");
      this.encoder.encode(buff, src);
      return buff;
   }

   @Override
   public void release() {
      this.encoder.release();
   }

   public FlacEncoder(SampleRate sampleRate, SampleBit sampleBit) {
      this(createEncoder(sampleRate, sampleBit));
   }

   private static AudioEncoder createEncoder(SampleRate sampleRate,
                                             SampleBit sampleBit) {
      Intrinsics.checkNotNullParameter(sampleRate, "sampleRate");
      Intrinsics.checkNotNullParameter(sampleBit, "sampleBit");
      // Only the rate reaches the native encoder; sampleBit is checked for null but otherwise
      // unused.
      return new AudioEncoder("flac", sampleRate.getRate(), 1);
   }
}
