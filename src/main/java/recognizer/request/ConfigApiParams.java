/*
 * Wraps a recognition configuration as a request body string of the form {"config":{...}}, built
 * from RecognizeConfig.toJson. Equality and hashing delegate to the wrapped config, which has no
 * equals override of its own. Two params therefore match only when they hold the same
 * RecognizeConfig instance.
 */
package recognizer.request;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class ConfigApiParams {
    private final RecognizeConfig config;

    public ConfigApiParams(RecognizeConfig config) {
        Intrinsics.checkNotNullParameter(config, "config");
        this.config = config;
    }

    public final String toJsonString() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        // A JSONException from the nested toJson calls propagates out of toJsonString.
        jSONObject.put("config", this.config.toJson());
        String result = jSONObject.toString();
        // Asserts that the serialized string is non-null before returning it.
        Intrinsics.checkNotNullExpressionValue(result, "configApiParams.toString()");
        return result;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof ConfigApiParams) {
                ConfigApiParams params = (ConfigApiParams) other;
                if (Intrinsics.areEqual(this.config, params.config)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        RecognizeConfig config = this.config;
        return config != null ? config.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ConfigApiParams(config=" + this.config + ")";
    }
}
