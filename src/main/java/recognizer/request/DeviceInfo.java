/*
 * Optional device details (name, OS, terminal id, access line, mesh code), serialized for the
 * device key of RecognizeConfig.
 */
package recognizer.request;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {
    private final String accessLine;
    private final String meshCode;
    private final String name;
    private final String os;
    private final String termId;

    public DeviceInfo(String name, String os, String termId, String accessLine, String meshCode) {
        this.name = name;
        this.os = os;
        this.termId = termId;
        this.accessLine = accessLine;
        this.meshCode = meshCode;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        // Null fields are omitted by putOpt. Constructor order differs from field order, so pass
        // arguments as name, os, termId, accessLine, meshCode.
        jSONObject.putOpt("name", this.name);
        jSONObject.putOpt("os", this.os);
        jSONObject.putOpt("termId", this.termId);
        jSONObject.putOpt("accessLine", this.accessLine);
        jSONObject.putOpt("meshCode", this.meshCode);
        return jSONObject;
    }
}
