/*
 * Immutable value for one recognised word: its text, pronunciation and optional start and end
 * times. equals compares all four fields. hashCode folds them with multiplier 31 in the same
 * order, so equal tokens hash alike.
 */
package app.recognizer.transcript;

import kotlin.jvm.internal.Intrinsics;

public final class TranscriptToken {
   private final String word;
   private final String pron;
   /**
    * Both times may be null; only word and pron are null-checked by the constructor.
    */
   private final Double startTime;
   private final Double endTime;

   public TranscriptToken(String word, String pron, Double startTime, Double endTime) {
      Intrinsics.checkNotNullParameter(word, "word");
      Intrinsics.checkNotNullParameter(pron, "pron");
      this.word = word;
      this.pron = pron;
      this.startTime = startTime;
      this.endTime = endTime;
   }

   public final Double getEndTime() {
      return this.endTime;
   }

   public final String getPron() {
      return this.pron;
   }

   public final Double getStartTime() {
      return this.startTime;
   }

   public final String getWord() {
      return this.word;
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if(this != other) {
         if(other instanceof TranscriptToken) {
            TranscriptToken that = (TranscriptToken)other;
            // Times are boxed Doubles compared through equals, so two nulls match and NaN equals
            // NaN.
            if(Intrinsics.areEqual(this.word, that.word) && Intrinsics.areEqual(this.pron, that.pron) && Intrinsics.areEqual(this.startTime, that.startTime) && Intrinsics.areEqual(this.endTime, that.endTime)) {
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
      int endTimeHash = 0;
      String value = this.word;
      int wordHash;
      if(value != null) {
         wordHash = value.hashCode();
      } else {
         wordHash = 0;
      }

      value = this.pron;
      int pronHash;
      if(value != null) {
         pronHash = value.hashCode();
      } else {
         pronHash = 0;
      }

      Double time = this.startTime;
      int startTimeHash;
      // A null time contributes 0 to the hash.
      if(time != null) {
         startTimeHash = time.hashCode();
      } else {
         startTimeHash = 0;
      }

      time = this.endTime;
      if(time != null) {
         endTimeHash = time.hashCode();
      }

      // Example: word hash 1, pron 2, start 3 and end 4 give (2 + 31) * 31 + 3 = 1026, then 1026 *
      // 31 + 4 = 31810.
      return ((pronHash + wordHash * 31) * 31 + startTimeHash) * 31 + endTimeHash;
   }

   @Override
   public String toString() {
      return "TranscriptToken(word=" + this.word + ", pron=" + this.pron + ", startTime=" + this.startTime + ", endTime=" + this.endTime + ")";
   }
}
