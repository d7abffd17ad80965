package app.api;

public interface ClientProvider {
    /**
     * A new stream client for each session.
     */
    RecognizerApi createClient();
}
