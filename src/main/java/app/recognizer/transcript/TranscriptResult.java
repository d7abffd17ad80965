/*
 * Immutable value for one recognition result: text, pronunciation and an optional confidence.
 * Equality compares all three fields. The hash combines their hashes in the same order, so equal
 * results hash alike.
 */
package app.recognizer.transcript;

import kotlin.jvm.internal.Intrinsics;

public final class TranscriptResult {
   private final String text;
   private final String pron;
   /**
    * May be null; the constructor checks only text and pron.
    */
   private final Double confidence;

   public TranscriptResult(String text, String pron, Double confidence) {
      Intrinsics.checkNotNullParameter(text, "text");
      Intrinsics.checkNotNullParameter(pron, "pron");
      this.text = text;
      this.pron = pron;
      this.confidence = confidence;
   }

   public final Double getConfidence() {
      return this.confidence;
   }

   public final String getPron() {
      return this.pron;
   }

   public final String getText() {
      return this.text;
   }

   @Override
   public boolean equals(Object other) {
      boolean result;
      if(this != other) {
         if(other instanceof TranscriptResult) {
            TranscriptResult that = (TranscriptResult)other;
            // areEqual treats two nulls as equal and otherwise uses equals, so Double confidences
            // match by value.
            if(Intrinsics.areEqual(this.text, that.text) && Intrinsics.areEqual(this.pron, that.pron) && Intrinsics.areEqual(this.confidence, that.confidence)) {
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
      int confidenceHash = 0;
      String value = this.text;
      int textHash;
      if(value != null) {
         textHash = value.hashCode();
      } else {
         textHash = 0;
      }

      value = this.pron;
      int pronHash;
      if(value != null) {
         pronHash = value.hashCode();
      } else {
         pronHash = 0;
      }

      Double confidence = this.confidence;
      if(confidence != null) {
         confidenceHash = confidence.hashCode();
      }

      // Example: text hash 2, pron hash 3 and confidence hash 5 give (3 + 62) * 31 + 5 = 2020.
      return (pronHash + textHash * 31) * 31 + confidenceHash;
   }

   @Override
   public String toString() {
      return "TranscriptResult(text=" + this.text + ", pron=" + this.pron + ", confidence=" + this.confidence + ")";
   }
}
