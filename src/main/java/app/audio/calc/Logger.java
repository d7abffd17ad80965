/*
 * Logging contract: an enabled flag plus message and throwable output.
 */
package app.audio.calc;

public interface Logger {
    boolean isEnabled();

    void logMessage(Object value);

    void logThrowable(Throwable t);
}
