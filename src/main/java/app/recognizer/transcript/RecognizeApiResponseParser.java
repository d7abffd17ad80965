/*
 * Turns the server's JSON text into a RecognizeApiResponse using org.json. parse walks the
 * top-level results. transcript builds each result's transcript, tokenResults builds its detail
 * and raw token lists, and events builds its voice-activity events. Required keys are read with
 * get methods, which throw JSONException when a key is missing or has the wrong type. Absent
 * optional lists come back null, not empty. Optional doubles come back null, but optional ints and
 * booleans default to 0 and false.
 */
package app.recognizer.transcript;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's answer to an audio chunk or to terminate. Keys follow the field names;
 * "results" and each result's "transcript" with its "results" are required, the rest optional.
 */
public final class RecognizeApiResponseParser {
    public static final RecognizeApiResponseParser INSTANCE = new RecognizeApiResponseParser();

    private RecognizeApiResponseParser() {
    }

    public final RecognizeApiResponse parse(String value) throws JSONException {
        JSONObject json = new JSONObject(value);
        // A missing results array throws JSONException, which RecognizerClient turns into
        // ApiException.
        JSONArray array = json.getJSONArray("results");
        List<RecognizeApiResult> results = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject result = array.getJSONObject(i);
            // Without their keys, index, isFinished and nBestSize become 0, false and 0, while
            // realTimeFactor becomes null; voiceActivityEvents may be absent, but transcript may
            // not.
            results.add(new RecognizeApiResult(result.optInt("index"), result.optBoolean("isFinished"),
                    result.optInt("nBestSize"), optDouble(result, "realTimeFactor"),
                    transcript(result.getJSONObject("transcript")), events(result.optJSONArray("voiceActivityEvents"))));
        }
        // resultIndexNum defaults to 0 when absent.
        return new RecognizeApiResponse(json.optInt("resultIndexNum"), results);
    }

    private Transcript transcript(JSONObject json) throws JSONException {
        List<TranscriptResult> results = new ArrayList<>();
        JSONArray array = json.getJSONArray("results");
        for (int i = 0; i < array.length(); i++) {
            JSONObject result = array.getJSONObject(i);
            // Each transcript result must have text and pron; confidence is null when missing.
            results.add(new TranscriptResult(result.getString("text"), result.getString("pron"), optDouble(result, "confidence")));
        }
        // Stays null when filteredResults is absent, so callers can tell an absent list from an
        // empty array.
        List<FilteredResult> filtered = null;
        array = json.optJSONArray("filteredResults");
        if (array != null) {
            filtered = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                filtered.add(new FilteredResult(array.getJSONObject(i).getString("text")));
            }
        }
        return new Transcript(results, filtered, tokenResults(json.optJSONArray("detailResults")),
                tokenResults(json.optJSONArray("rawResults")));
    }

    /**
     * Serves both detailResults and rawResults, which share one shape; a null array gives null.
     */
    private List<TokenResult> tokenResults(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        List<TokenResult> results = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject result = array.getJSONObject(i);
            List<TranscriptToken> tokens = new ArrayList<>();
            // In a present list, every entry needs a tokens array and every token needs word and
            // pron; the times and weights are optional.
            JSONArray tokenArray = result.getJSONArray("tokens");
            for (int j = 0; j < tokenArray.length(); j++) {
                JSONObject token = tokenArray.getJSONObject(j);
                tokens.add(new TranscriptToken(token.getString("word"), token.getString("pron"),
                        optDouble(token, "startTime"), optDouble(token, "endTime")));
            }
            results.add(new TokenResult(optDouble(result, "confidence"), optDouble(result, "acousticModelWeight"),
                    optDouble(result, "languageModelWeight"), tokens));
        }
        return results;
    }

    private List<VoiceActivityEvent> events(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        List<VoiceActivityEvent> events = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject event = array.getJSONObject(i);
            // The event text must equal a VoiceActivityEventType constant name exactly; otherwise
            // valueOf throws IllegalArgumentException, not JSONException.
            events.add(new VoiceActivityEvent(event.getDouble("time"), VoiceActivityEventType.valueOf(event.getString("event"))));
        }
        return events;
    }

    /**
     * A present key with a non-numeric value such as "abc" throws JSONException rather than giving
     * null; an integer such as 3 comes back as 3.0.
     */
    private static Double optDouble(JSONObject json, String key) throws JSONException {
        return json.has(key) ? json.getDouble(key) : null;
    }
}
