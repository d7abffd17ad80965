/*
 * Assembles the full recognition configuration JSON: a required audio format object plus optional
 * application, device and recognizer sections, each produced by its own toJson.
 */
package recognizer.request;

import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class RecognizeConfig {
    private final AudioConfig audioFormat;
    private final ClientInfo application;
    private final DeviceInfo device;
    private final RecognizerConf recognizerConf;

    public RecognizeConfig(AudioConfig audioConfig, ClientInfo clientInfo, DeviceInfo deviceInfo, RecognizerConf recognizerConf) {
        // The null check names the parameter "audioFormat", matching the JSON key, so a failure
        // message shows that name rather than audioConfig.
        Intrinsics.checkNotNullParameter(audioConfig, "audioFormat");
        this.audioFormat = audioConfig;
        this.application = clientInfo;
        this.device = deviceInfo;
        this.recognizerConf = recognizerConf;
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("audioFormat", this.audioFormat.toJson());
        ClientInfo clientInfo = this.application;
        // An absent section is passed as null to putOpt, which drops the key instead of writing a
        // JSON null.
        jSONObject.putOpt("application", clientInfo != null ? clientInfo.toJson() : null);
        DeviceInfo deviceInfo = this.device;
        jSONObject.putOpt("device", deviceInfo != null ? deviceInfo.toJson() : null);
        RecognizerConf recognizerConf = this.recognizerConf;
        jSONObject.putOpt("recognizerConf", recognizerConf != null ? recognizerConf.toJson() : null);
        return jSONObject;
    }
}
