/*
 * Encodes raw audio one frame at a time with a native "speex" AudioEncoder. Input first passes
 * through a BufferRounder, which holds back any partial frame. Framing then splits the whole
 * frames into frameSize slices, and each slice is encoded into its own buffer. The results are
 * appended into one output buffer that is flipped for reading. Because the rounder keeps bytes
 * between calls, one instance serves one stream, fed in order.
 */
package app.audio.encoder;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.yjvoice.audiocodec.AudioEncoder;
import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.Codec;
import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.SampleBit;
import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.SampleRate;

public final class SpeexEncoder implements Encoder {
   /**
    * Framing has no fields, so this single instance serves every encoder.
    */
   public static final SpeexEncoder.Framing FRAMING = new SpeexEncoder.Framing(null);
   private static final EncoderFactory FACTORY = new EncoderFactory() {
      @Override
      public Codec getFormat() {
         return Codec.Speex;
      }

        @Override
        public SpeexEncoder create(SampleRate sampleRate,
                                   SampleBit sampleBit, int frameSize) {
         Intrinsics.checkNotNullParameter(sampleRate, "sampleRate");
         Intrinsics.checkNotNullParameter(sampleBit, "sampleBit");
         return new SpeexEncoder(sampleRate, sampleBit, frameSize);
      }
   };
   private final AudioEncoder encoder;
   private final int frameSize;
   private final BufferRounder rounder;

   public SpeexEncoder(AudioEncoder encoder, int frameSize,
                       BufferRounder bufferRounder) {
      Intrinsics.checkNotNullParameter(encoder, "encoder");
      Intrinsics.checkNotNullParameter(bufferRounder, "bufferRounder");
      this.encoder = encoder;
      this.frameSize = frameSize;
      this.rounder = bufferRounder;
   }

   public static final EncoderFactory getFactory() {
      return FACTORY;
   }

   @Override
   public Codec getFormat() {
      return FACTORY.getFormat();
   }

   @Override
   public ByteBuffer encode(ByteBuffer src) {
      Intrinsics.checkNotNullParameter(src, "src");
      ByteBuffer rounded = this.rounder.round(src);
      // Fewer than a frame's worth of bytes so far, or an empty input. Nothing is encoded and an
      // empty buffer goes back to the caller.
      if(rounded.remaining() == 0) {
         return rounded;
      }

      List<ByteBuffer> frames = FRAMING.chunk(rounded, this.frameSize);
      // The output is sized to the rounded input, so it has room for at most that many encoded
      // bytes across all frames.
      ByteBuffer encoded = ByteBuffer.allocateDirect(rounded.remaining());
      for(ByteBuffer frame : frames) {
         ByteBuffer buff = ByteBuffer.allocateDirect(frame.limit());
         Intrinsics.checkNotNullExpressionValue(buff, "ByteBuffer.allocateDirect(frame.limit())");
         this.encoder.encode(buff, frame);
         // put appends whatever lies between buff's position and limit after encoding.
         encoded = encoded.put(buff);
      }

      ((Buffer)encoded).flip();
      Intrinsics.checkNotNullExpressionValue(encoded, "chunked(rounded, frameSi…       }.apply { flip() }");
      return encoded;
   }

   @Override
   public void release() {
      this.encoder.release();
   }

   public SpeexEncoder(SampleRate sampleRate, SampleBit sampleBit, int frameSize) {
      // Each encoder gets its own rounder of the same frame size.
      this(createEncoder(sampleRate, sampleBit), frameSize, new BufferRounder(frameSize));
   }

   private static AudioEncoder createEncoder(SampleRate sampleRate,
                                             SampleBit sampleBit) {
      Intrinsics.checkNotNullParameter(sampleRate, "sampleRate");
      Intrinsics.checkNotNullParameter(sampleBit, "sampleBit");
      return new AudioEncoder("speex", sampleRate.getRate(), 1);
   }

   public static final class Framing {
      private Framing() {
      }

      /**
       * Copies data into direct buffers of frameSize capacity, with the last one shorter if the
       * data does not divide evenly; for example, frameSize 320 and 700 bytes give 320, 320 and
       * 60. mark and reset leave data's position where it started.
       */
      public final List<ByteBuffer> chunk(ByteBuffer data, int frameSize) {
         Intrinsics.checkNotNullParameter(data, "data");
         List<ByteBuffer> frames = new ArrayList<>();
         ((Buffer)data).mark();

         while(data.hasRemaining()) {
            ByteBuffer frame = ByteBuffer.allocateDirect(frameSize);
            // The original limit is saved because the next step narrows it to one frame's end.
            int limit = data.limit();
            ((Buffer)data).limit(data.position() + Math.min(frameSize, data.remaining()));
            ((Buffer)frame.put(data)).flip();
            Intrinsics.checkNotNullExpressionValue(frame, "frame");
            frames.add(frame);
            ((Buffer)data).limit(limit);
         }

         ((Buffer)data).reset();
         return frames;
      }

      public final EncoderFactory getFactory() {
         return SpeexEncoder.getFactory();
      }

      public Framing(DefaultConstructorMarker marker) {
         this();
      }
   }
}
