package app.api;

import app.recognizer.transcript.RecognizeApiResponse;
import app.recognizer.transcript.VoiceDataParams;
import recognizer.request.ConfigApiParams;
import recognizer.request.ConfigResult;

/**
 * One recognition stream with the server: the configuration first, then audio chunks, then the
 * terminate message for the final result, then close. Server errors throw ApiException.
 */
public interface RecognizerApi {
    ConfigResult recognize(ConfigApiParams params);

    RecognizeApiResponse sendAudio(VoiceDataParams params);

    RecognizeApiResponse sendTerminate();

    void sendClose();
}
