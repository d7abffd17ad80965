/*
 * Marks whether voice activity detection found where speech begins or where it ends.
 */
package app.recognizer.transcript;

public enum VoiceActivityEventType {
   START_POINT_DETECTION,
   END_POINT_DETECTION;
}
