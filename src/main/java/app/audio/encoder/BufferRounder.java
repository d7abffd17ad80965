/*
 * Re-slices a stream of byte buffers into lengths that are multiples of frameSize. Any leftover
 * tail is carried between calls in a direct buffer with room for one frame. Each instance holds
 * stream state, so calls must follow stream order.
 */
package app.audio.encoder;

import kotlin.jvm.internal.Intrinsics;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class BufferRounder {
   private final int frameSize;
   private final ByteBuffer pending;

   public BufferRounder(int frameSize) {
      this.frameSize = frameSize;
      this.pending = ByteBuffer.allocateDirect(frameSize);
   }

   // Returns only whole frames; bytes that do not fill a frame are kept for the next call.
   public final ByteBuffer round(ByteBuffer buff) {
      Intrinsics.checkNotNullParameter(buff, "buff");
      // Fast path: the caller's own buffer is returned as is. This includes an empty buffer.
      if(this.pending.position() == 0 && buff.remaining() % this.frameSize == 0) {
         return buff;
      }

      int total = this.pending.position() + buff.remaining();
      if(total < this.frameSize) {
         this.pending.put(buff);
         ByteBuffer empty = ByteBuffer.allocateDirect(0);
         Intrinsics.checkNotNullExpressionValue(empty, "ByteBuffer.allocateDirect(0)");
         return empty;
      }

      // Example: frameSize 4, one pending byte and six incoming gives total 7 and rounded 3, so 4
      // bytes are returned and 3 stay pending.
      int rounded = total % this.frameSize;
      ByteBuffer newBuff = ByteBuffer.allocateDirect(this.pending.position() + buff.remaining() - rounded);
      ((Buffer)this.pending).flip();
      newBuff.put(this.pending);
      ((Buffer)buff).limit(buff.position() + newBuff.remaining());
      newBuff.put(buff);
      ((Buffer)newBuff).position(0);
      ((Buffer)buff).limit(buff.position() + rounded);
      ((Buffer)this.pending).clear();
      this.pending.put(buff);
      Intrinsics.checkNotNullExpressionValue(newBuff, "newBuff");
      return newBuff;
   }
}
