/*
 * Enumerates the audio codecs the recognizer can be set to; each constant carries a fixed file
 * extension string, returned unchanged by getExtension.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.audioformat;

/**
 * コーデック種別
 */
public enum Codec {
    /**
     * LPCM(pcm形式、音声認識)
     */
    Lpcm("wav"),
    /**
     * Speex(音声認識)
     */
    Speex("speex"),
    /**
     * Flac(音声認識)
     */
    Flac("flac");

    /**
     * The extension does not always match the constant name: Lpcm maps to "wav".
     */
    private final String extension;

    Codec(final String extension) {
        this.extension = extension;
    }

    public final String getExtension() {
        return extension;
    }
}
