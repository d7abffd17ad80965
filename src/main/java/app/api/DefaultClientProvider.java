package app.api;

import app.audio.calc.NetworkInfo2;
import app.http.HttpClientImpl;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Makes stream clients for the recognizer server at url, with headers built from userDevice.
 */
public final class DefaultClientProvider implements ClientProvider {
    private final String url;
    private final NetworkInfo2 userDevice;

    public DefaultClientProvider(String url, NetworkInfo2 userDevice) {
        this.url = url;
        this.userDevice = userDevice;
    }

    public DefaultClientProvider(String url, NetworkInfo2 userDevice, int mask, DefaultConstructorMarker marker) {
        // Mask bit 1 replaces url with the recognizer endpoint (the system property voice.recognizer.url
        // points it elsewhere).
        this((mask & 1) != 0
                ? System.getProperty("voice.recognizer.url", "wss://recognizer.voice-api.example/SpeechService/v3/recognize")
                : url, userDevice);
    }

    @Override
    public RecognizerApi createClient() {
        return new RecognizerClient(new HttpClientImpl(RequestHeaders.INSTANCE.buildHeaders(userDevice)), url);
    }
}
