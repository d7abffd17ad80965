/*
 * Builds the header map that HttpClientImpl adds to each request. It holds a single User-Agent
 * header: the device's display name, status and connection-type label, joined by "; ".
 */
package app.api;

import java.util.LinkedHashMap;
import java.util.Map;

import app.audio.calc.NetworkInfo2;

/**
 * Headers sent with every request to the voice servers.
 */
public final class RequestHeaders {
    public static final RequestHeaders INSTANCE = new RequestHeaders();

    private RequestHeaders() {
    }

    public final Map<String, String> buildHeaders(NetworkInfo2 userDevice) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("User-Agent", userDevice.getDisplayName() + "; " + userDevice.getStatus() + "; "
                + userDevice.getConnectionType().getLabel());
        return headers;
    }
}
