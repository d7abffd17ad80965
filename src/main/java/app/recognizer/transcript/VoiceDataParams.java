/*
 * Holds the caller's buffer by reference, with no copy. equals and hashCode defer to ByteBuffer,
 * which compares and hashes only the bytes between position and limit. Reading from or changing
 * the buffer therefore changes both results.
 */
package app.recognizer.transcript;

import kotlin.jvm.internal.Intrinsics;

import java.nio.ByteBuffer;

public final class VoiceDataParams {
   private final ByteBuffer buffer;

   public VoiceDataParams(ByteBuffer buffer) {
      Intrinsics.checkNotNullParameter(buffer, "buffer");
      this.buffer = buffer;
   }

   public final ByteBuffer getBuffer() {
      return this.buffer;
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if(this != other) {
         if(other instanceof VoiceDataParams) {
            VoiceDataParams that = (VoiceDataParams)other;
            if(Intrinsics.areEqual(this.buffer, that.buffer)) {
               result = true;
               return result;
            }
         }

         result = false;
      } else {
         result = true;
      }

      return result;
   }

   @Override
   public int hashCode() {
      int bufferHash = 0;
      ByteBuffer buffer = this.buffer;
      if(buffer != null) {
         // Holders of distinct buffers with the same remaining bytes are equal and share this
         // hash.
         bufferHash = buffer.hashCode();
      }

      return bufferHash;
   }

   @Override
   public String toString() {
      return "VoiceDataParams(buffer=" + this.buffer + ")";
   }
}
