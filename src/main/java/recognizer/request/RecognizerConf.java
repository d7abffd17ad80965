/*
 * Holds optional recognizer settings and serializes them into the JSON object RecognizeConfig
 * sends under its recognizerConf key. Every setting is nullable, and toJson writes only the
 * non-null ones, so an instance built with all nulls serializes to {}. The nested serializer turns
 * user dictionary pairs into a JSON array. The mask constructor lets callers leave any subset of
 * the fourteen settings unset.
 */
package recognizer.request;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import jp.co.weltalin.android.yjvoice2.recognizer.config.Domain;
import jp.co.weltalin.android.yjvoice2.recognizer.config.TextNormalizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecognizerConf {
    /**
     * Single shared serializer used by toJson; it holds no state.
     */
    public static final UserDicSerializer userDicSerializer = new UserDicSerializer(null);
    private final String extraParams;
    private final Domain domain;
    private final Boolean partialDecoding;
    private final Integer nBestSize;
    private final TextNormalizer textNormalizer;
    private final Boolean profanityFilter;
    private final Boolean optInLogging;
    private final Integer startTimeOffset;
    private final Integer wakewordStartTime;
    private final Integer wakewordEndTime;
    private final Integer wakewordEndMargin;
    private final Boolean outputDetail;
    private final Boolean outputRaw;
    /**
     * Each pair is one dictionary entry, with first as the JSON key and second as its value.
     */
    private final List<Pair<String, String>> userDic;

    public static final class UserDicSerializer {
        private UserDicSerializer() {
        }

        // Each entry becomes a one-key JSON object {first: second}.
        public final JSONArray toJsonArray(List<Pair<String, String>> userDic) throws JSONException {
            Intrinsics.checkNotNullParameter(userDic, "userDic");
            JSONArray jSONArray = new JSONArray();
            // collectionSizeOrDefault returns the list size here, because a List is a Collection,
            // so the buffer is presized exactly.
            List<JSONObject> arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(userDic, 10));
            for (Pair<String, String> pair : userDic) {
                // putOpt skips the entry when either element is null and leaves an empty object.
                // For example, [("foo","bar"), ("baz", null)] becomes [{"foo":"bar"},{}].
                arrayList.add(new JSONObject().putOpt(pair.getFirst(), pair.getSecond()));
            }
            // Objects are appended in list order, so the array keeps the dictionary order.
            for (JSONObject put : arrayList) {
                jSONArray.put(put);
            }
            return jSONArray;
        }

        /**
         * Marker overload through which the static instance is created despite the private
         * constructor.
         */
        public UserDicSerializer(DefaultConstructorMarker marker) {
            this();
        }
    }

    public RecognizerConf(Domain domain, Boolean partialDecoding, Integer nBestSize, TextNormalizer textNormalizer, Boolean profanityFilter, Boolean optInLogging, Integer startTimeOffset, Integer wakewordStartTime, Integer wakewordEndTime, Integer wakewordEndMargin, Boolean outputDetail, Boolean outputRaw, List<Pair<String, String>> userDic, String extraParams) {
        this.domain = domain;
        this.partialDecoding = partialDecoding;
        this.nBestSize = nBestSize;
        this.textNormalizer = textNormalizer;
        this.profanityFilter = profanityFilter;
        this.optInLogging = optInLogging;
        this.startTimeOffset = startTimeOffset;
        this.wakewordStartTime = wakewordStartTime;
        this.wakewordEndTime = wakewordEndTime;
        this.wakewordEndMargin = wakewordEndMargin;
        this.outputDetail = outputDetail;
        this.outputRaw = outputRaw;
        this.userDic = userDic;
        this.extraParams = extraParams;
    }

    // Default-argument constructor: each set bit of mask leaves the matching parameter unset.
    public RecognizerConf(Domain domain, Boolean partialDecoding, Integer nBestSize, TextNormalizer textNormalizer, Boolean profanityFilter, Boolean optInLogging, Integer startTimeOffset, Integer wakewordStartTime, Integer wakewordEndTime, Integer wakewordEndMargin, Boolean outputDetail, Boolean outputRaw, List userDic, String extraParams, int mask, DefaultConstructorMarker marker) {
        // Each mask bit nulls one argument in parameter order, from 1 for domain up to 8192 for
        // extraParams. For example, mask 6 (2 + 4) drops partialDecoding and nBestSize. The last
        // test is written with == 0 but has the same effect as the others.
        this((mask & 1) != 0 ? null : domain, (mask & 2) != 0 ? null : partialDecoding, (mask & 4) != 0 ? null : nBestSize,
                (mask & 8) != 0 ? null : textNormalizer, (mask & 16) != 0 ? null : profanityFilter, (mask & 32) != 0 ? null : optInLogging,
                (mask & 64) != 0 ? null : startTimeOffset, (mask & 128) != 0 ? null : wakewordStartTime,
                (mask & 256) != 0 ? null : wakewordEndTime, (mask & 512) != 0 ? null : wakewordEndMargin, (mask & 1024) != 0 ? null : outputDetail,
                (mask & 2048) != 0 ? null : outputRaw, (mask & 4096) != 0 ? null : userDic, (mask & 8192) == 0 ? extraParams : null);
    }

    public final JSONObject toJson() throws JSONException {
        JSONObject jSONObject = new JSONObject();
        String domainName = null;
        // The domain is sent by its enum constant name, while the text normalizer below is sent by
        // getValue().
        if (this.domain != null) {
            domainName = this.domain.name();
        }
        jSONObject.putOpt("domain", domainName);
        jSONObject.putOpt("partialDecoding", this.partialDecoding);
        jSONObject.putOpt("nBestSize", this.nBestSize);
        TextNormalizer normalizer = this.textNormalizer;
        jSONObject.putOpt("textNormalizer", normalizer != null ? normalizer.getValue() : null);
        jSONObject.putOpt("profanityFilter", this.profanityFilter);
        jSONObject.putOpt("optInLogging", this.optInLogging);
        jSONObject.putOpt("startTimeOffset", this.startTimeOffset);
        jSONObject.putOpt("wakewordStartTime", this.wakewordStartTime);
        jSONObject.putOpt("wakewordEndTime", this.wakewordEndTime);
        jSONObject.putOpt("wakewordEndMargin", this.wakewordEndMargin);
        jSONObject.putOpt("outputDetail", this.outputDetail);
        jSONObject.putOpt("outputRaw", this.outputRaw);
        List<Pair<String, String>> list = this.userDic;
        // A null dictionary is omitted, but an empty one is still sent as an empty array.
        jSONObject.putOpt("userDic", list != null ? userDicSerializer.toJsonArray(list) : null);
        // extraParams is added as a plain string value and is not parsed as JSON.
        jSONObject.putOpt("extraParams", this.extraParams);
        return jSONObject;
    }
}
