/*
 * Optional client identification (name, version, SDK version), serialized as a JSON object that
 * RecognizeConfig places under the application key when present.
 */
package recognizer.request;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientInfo {
    private final String name;
    private final String version;
    private final String sdkVersion;

    public ClientInfo(String name, String version, String sdkVersion) {
        this.name = name;
        this.version = version;
        this.sdkVersion = sdkVersion;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        // putOpt skips null values, so an all-null ClientInfo yields an empty object {}.
        jSONObject.putOpt("name", this.name);
        jSONObject.putOpt("version", this.version);
        jSONObject.putOpt("sdkVersion", this.sdkVersion);
        return jSONObject;
    }
}
