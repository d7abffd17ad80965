package app.upload;

import app.upload.params.VoiceLogParams;

/**
 * Takes the recorded audio of one utterance.
 */
public interface AudioSink {
    void send(VoiceLogParams params);
}
