/*
 * Stateless singleton that parses a config-call JSON reply into a ConfigResult.
 */
package recognizer.request;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigResultParser {
    /**
     * Shared instance; the private constructor allows no other.
     */
    public static final ConfigResultParser INSTANCE = new ConfigResultParser();

    private ConfigResultParser() {
    }

    public final ConfigResult parse(String value) throws JSONException {
        Intrinsics.checkNotNullParameter(value, "value");
        // Throws JSONException if value is not a JSON object or if termId, sessionId or uttId is
        // missing. Nothing is defaulted, so a partial reply never yields a ConfigResult.
        JSONObject jSONObject = new JSONObject(value);
        String termId = jSONObject.getString("termId");
        Intrinsics.checkNotNullExpressionValue(termId, "jsonObject.getString(\"termId\")");
        String sessionId = jSONObject.getString("sessionId");
        Intrinsics.checkNotNullExpressionValue(sessionId, "jsonObject.getString(\"sessionId\")");
        String uttId = jSONObject.getString("uttId");
        Intrinsics.checkNotNullExpressionValue(uttId, "jsonObject.getString(\"uttId\")");
        return new ConfigResult(termId, sessionId, uttId);
    }
}
