/*
 * Receives an event code together with a server timestamp.
 */
package app.sdk;

public interface TrackerCallback {
    void onEvent(String eventCode, long serverTs);
}
