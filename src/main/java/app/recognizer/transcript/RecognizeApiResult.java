/*
 * Immutable value describing one recognition result: its index, whether it is finished, the n-best
 * size, an optional real-time factor, the transcript and an optional list of voice activity
 * events. Getters expose only the transcript, the events and the finished flag, while equals,
 * hashCode and toString use all six fields.
 */
package app.recognizer.transcript;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class RecognizeApiResult {
    private final int index;
    private final boolean isFinished;
    private final int nBestSize;
    private final Double realTimeFactor;
    private final Transcript transcript;
    private final List<VoiceActivityEvent> voiceActivityEvents;

    public RecognizeApiResult(int index, boolean isFinished, int nBestSize, Double realTimeFactor, Transcript transcript, List<VoiceActivityEvent> voiceActivityEvents) {
        // Only the transcript is null-checked; realTimeFactor and voiceActivityEvents may be null,
        // so callers of getVoiceActivityEvents must handle a null list.
        Intrinsics.checkNotNullParameter(transcript, "transcript");
        this.index = index;
        this.isFinished = isFinished;
        this.nBestSize = nBestSize;
        this.realTimeFactor = realTimeFactor;
        this.transcript = transcript;
        this.voiceActivityEvents = voiceActivityEvents;
    }

    public final Transcript getTranscript() {
        return this.transcript;
    }

    public final List<VoiceActivityEvent> getVoiceActivityEvents() {
        return this.voiceActivityEvents;
    }

    public final boolean isFinished() {
        return this.isFinished;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof RecognizeApiResult) {
                RecognizeApiResult result = (RecognizeApiResult) other;
                // All six fields must match; the nullable ones are compared with areEqual, which
                // treats two nulls as equal.
                if (this.index == result.index && this.isFinished == result.isFinished && this.nBestSize == result.nBestSize
                        && Intrinsics.areEqual(this.realTimeFactor, result.realTimeFactor)
                        && Intrinsics.areEqual(this.transcript, result.transcript)
                        && Intrinsics.areEqual(this.voiceActivityEvents, result.voiceActivityEvents)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = this.index * 31;
        // The boolean counts as 1 or 0, and each field is folded in as hash*31 + field, in
        // constructor argument order.
        hash = ((hash + (this.isFinished ? 1 : 0)) * 31 + this.nBestSize) * 31;
        Double realTimeFactor = this.realTimeFactor;
        // A null realTimeFactor or events list contributes 0 to the hash.
        hash = (hash + (realTimeFactor != null ? realTimeFactor.hashCode() : 0)) * 31;
        Transcript transcript = this.transcript;
        hash = (hash + (transcript != null ? transcript.hashCode() : 0)) * 31;
        List<VoiceActivityEvent> events = this.voiceActivityEvents;
        return hash + (events != null ? events.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "RecognizeApiResult(index=" + this.index + ", isFinished=" + this.isFinished + ", nBestSize=" + this.nBestSize
                + ", realTimeFactor=" + this.realTimeFactor + ", transcript=" + this.transcript + ", voiceActivityEvents="
                + this.voiceActivityEvents + ")";
    }
}
