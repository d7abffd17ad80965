/*
 * Describes the audio stream format and turns it into the JSON object that RecognizeConfig nests
 * under its audioFormat key. Codec and sample rate are required, while the channel count is
 * optional and dropped from the JSON when null.
 */
package recognizer.request;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.Codec;
import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.SampleRate;

import org.json.JSONException;
import org.json.JSONObject;

public final class AudioConfig {
    private final Codec codec;
    private final Integer channels;
    private final SampleRate sampleRate;

    public AudioConfig(Codec codec, SampleRate sampleRate, Integer channels) {
        Intrinsics.checkNotNullParameter(codec, "codec");
        Intrinsics.checkNotNullParameter(sampleRate, "sampleRate");
        this.codec = codec;
        this.sampleRate = sampleRate;
        this.channels = channels;
    }

    // Default-argument constructor: bit 4 of mask leaves channels unset.
    public AudioConfig(Codec codec, SampleRate sampleRate, Integer channels, int mask, DefaultConstructorMarker marker) {
        this(codec, sampleRate, (mask & 4) != 0 ? null : channels);
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        // The codec is written as its extension and the sample rate as its getRate() value, not as
        // their own string forms.
        jSONObject.put("codec", this.codec.getExtension());
        jSONObject.put("sampleRate", this.sampleRate.getRate());
        // putOpt leaves out channels when it is null rather than writing a JSON null.
        jSONObject.putOpt("channels", this.channels);
        return jSONObject;
    }
}
