package recognizer.request;

import i.h0.d.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigResultParser {
    public static final ConfigResultParser INSTANCE = new ConfigResultParser();

    private ConfigResultParser() {
    }

    /**
     * All three ids are required. Malformed JSON, or a missing termId, sessionId or uttId, throws
     * JSONException instead of yielding a partial result.
     */
    public final ConfigResult parse(String value) throws JSONException {
        Intrinsics.f(value, "value");
        JSONObject jSONObject = new JSONObject(value);
        String termId = jSONObject.getString("termId");
        Intrinsics.e(termId, "jsonObject.getString(\"termId\")");
        String sessionId = jSONObject.getString("sessionId");
        Intrinsics.e(sessionId, "jsonObject.getString(\"sessionId\")");
        String uttId = jSONObject.getString("uttId");
        Intrinsics.e(uttId, "jsonObject.getString(\"uttId\")");
        return new ConfigResult(termId, sessionId, uttId);
    }
}
