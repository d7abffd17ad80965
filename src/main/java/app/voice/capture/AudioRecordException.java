/*
 * Unchecked exception carrying an AudioRecord error or state code. Two instances are equal exactly
 * when their codes match, and the code is also the hash.
 */
package app.voice.capture;

public final class AudioRecordException extends RuntimeException {
    private final int errorCode;

    /**
     * The code is not passed to the superclass, so getMessage is null; only toString shows it.
     */
    public AudioRecordException(int code) {
        this.errorCode = code;
    }

    @Override
    public boolean equals(Object o) {
        if (this != o) {
            if ((o instanceof AudioRecordException) && this.errorCode == ((AudioRecordException) o).errorCode) {
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.errorCode;
    }

    @Override
    public String toString() {
        return "AudioRecordException(code=" + this.errorCode + ")";
    }
}
