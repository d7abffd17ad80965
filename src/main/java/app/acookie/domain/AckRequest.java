package app.acookie.domain;

import android.content.Context;

public interface AckRequest {
    /**
     * Looks the A-Cookie up and reports the outcome to the listener before it returns.
     */
    void fetchCookie(Context context, String aCookie, String preId, String gaid, boolean optOut, String accessToken, int type, int priority, boolean useTestServer, FetchListener listener);
}
