/*
 * Tracks whether recognition responses have reported speech start or end, answering true for each
 * edge only once per instance. Each method scans the response's voice activity events for its own
 * event type, and a true answer latches so later calls return false. A call that finds nothing
 * leaves its flag false, so the next response is scanned again.
 */
package jp.co.weltalin.android.yjvoice2.recognizer;

import java.util.List;
import app.recognizer.transcript.RecognizeApiResult;
import app.recognizer.transcript.VoiceActivityEvent;
import app.recognizer.transcript.VoiceActivityEventType;

public final class PointDetector {
  private boolean endPointDetected;
  private boolean startPointDetected;

  public final boolean hasEndPoint(RecognizeApiResult response) {
    // an end point is reported only once
    if (this.endPointDetected) {
      return false;
    }
    List<VoiceActivityEvent> voiceActivityEvents = response != null
        ? response.getVoiceActivityEvents() : null;

    boolean hasEventsAndAny = false;
    if (voiceActivityEvents != null && !voiceActivityEvents.isEmpty()) {
      for (VoiceActivityEvent activityEvent : voiceActivityEvents) {
        if (activityEvent.getEvent() == VoiceActivityEventType.END_POINT_DETECTION) {
          hasEventsAndAny = true;
          break;
        }
      }
    }
    // Reached only while the flag is still false, so it turns true exactly when an end-point event
    // appears; a null response or an empty event list keeps it false.
    this.endPointDetected = hasEventsAndAny;
    return hasEventsAndAny;
  }

  public final boolean hasStartPoint(RecognizeApiResult response) {
    // a start point is reported only once
    if (this.startPointDetected) {
      return false;
    }
    List<VoiceActivityEvent> voiceActivityEvents = response != null
        ? response.getVoiceActivityEvents() : null;

    boolean hasEventsAndAny = false;
    if (voiceActivityEvents != null && !voiceActivityEvents.isEmpty()) {
      for (VoiceActivityEvent activityEvent : voiceActivityEvents) {
        if (activityEvent.getEvent() == VoiceActivityEventType.START_POINT_DETECTION) {
          hasEventsAndAny = true;
          break;
        }
      }
    }
    this.startPointDetected = hasEventsAndAny;
    return hasEventsAndAny;
  }
}
