/*
 * Immutable pairing of a time with the kind of voice activity detected at that time; only the kind
 * has a getter.
 */
package app.recognizer.transcript;

import kotlin.jvm.internal.Intrinsics;

public final class VoiceActivityEvent {
   private final double time;
   private final VoiceActivityEventType event;

   public VoiceActivityEvent(double time, VoiceActivityEventType event) {
      Intrinsics.checkNotNullParameter(event, "event");
      this.time = time;
      this.event = event;
   }

   public final VoiceActivityEventType getEvent() {
      return this.event;
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if(this != other) {
         if(other instanceof VoiceActivityEvent) {
            VoiceActivityEvent that = (VoiceActivityEvent)other;
            // Double.compare makes NaN equal to NaN and keeps 0.0 and -0.0 apart, which matches
            // the bit-based hash below.
            if(Double.compare(this.time, that.time) == 0 && Intrinsics.areEqual(this.event, that.event)) {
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
      long timeBits = Double.doubleToLongBits(this.time);
      // Folds the 64-bit pattern into 32 bits by XOR of its high and low halves, as
      // Double.hashCode does.
      int timeHash = (int)(timeBits ^ timeBits >>> 32);
      VoiceActivityEventType event = this.event;
      int eventHash;
      if(event != null) {
         eventHash = event.hashCode();
      } else {
         eventHash = 0;
      }

      // An enum constant's hash is identity-based, so it can differ between runs.
      return timeHash * 31 + eventHash;
   }

   @Override
   public String toString() {
      return "VoiceActivityEvent(time=" + this.time + ", event=" + this.event + ")";
   }
}
