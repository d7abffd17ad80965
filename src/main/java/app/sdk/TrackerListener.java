/*
 * Observes the tracker's start, stop and error notifications.
 */
package app.sdk;

public interface TrackerListener {
    void onError(ErrorInfo errorInfo);

    void onStart();

    void onStop();
}
