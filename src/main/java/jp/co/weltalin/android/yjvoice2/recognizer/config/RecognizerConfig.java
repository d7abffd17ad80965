/*
 * Holds fourteen fixed settings and one session id that changes, the only field set after
 * construction. The second constructor is the Kotlin default-argument form: a bit mask picks which
 * arguments get their defaults before it calls the first constructor. The getters return the
 * stored values, and getBufferSize reads the same field as the recording limit.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.config;

import java.util.List;

import kotlin.Pair;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Settings of a recognizer. The request settings (domain to userDic) go to the server with each
 * session; the others steer the controller. Null request settings are left out of the request.
 */
public final class RecognizerConfig {
    private final Domain domain;
    private final boolean partialResultEnabled;
    private final Boolean partialDecoding;
    private final Integer nBestSize;
    private final TextNormalizer textNormalizer;
    private final Boolean profanityFilter;
    private final Boolean optInLogging;
    /**
     * A primitive int, so unlike the request settings it always has a value.
     */
    private final int recordingTimeLimit;
    private final Integer startTimeOffset;
    private final Integer wakewordEndTime;
    private final Boolean outputDetail;
    /**
     * The list reference is stored as passed, so later changes by the caller show through this
     * getter.
     */
    private final List<Pair<String, String>> userDic;
    private final Boolean continuousMode;
    private final DeviceSetting deviceSetting;
    /**
     * Null until setSessionId is called; nothing here synchronizes access to it.
     */
    private String sessionId;

    /**
     * recordingTimeLimit is in milliseconds of audio; partial results reach the data listener only
     * when partialResultEnabled is set.
     */
    public RecognizerConfig(Domain domain, boolean partialResultEnabled, Boolean partialDecoding, Integer nBestSize,
                            TextNormalizer textNormalizer, Boolean profanityFilter, Boolean optInLogging,
                            int recordingTimeLimit, Integer startTimeOffset, Integer wakewordEndTime,
                            Boolean outputDetail, List<Pair<String, String>> userDic, Boolean continuousMode,
                            DeviceSetting deviceSetting) {
        // Each argument is stored as given, with no checks, so domain and the wrapper types may be
        // null.
        this.domain = domain;
        this.partialResultEnabled = partialResultEnabled;
        this.partialDecoding = partialDecoding;
        this.nBestSize = nBestSize;
        this.textNormalizer = textNormalizer;
        this.profanityFilter = profanityFilter;
        this.optInLogging = optInLogging;
        this.recordingTimeLimit = recordingTimeLimit;
        this.startTimeOffset = startTimeOffset;
        this.wakewordEndTime = wakewordEndTime;
        this.outputDetail = outputDetail;
        this.userDic = userDic;
        this.continuousMode = continuousMode;
        this.deviceSetting = deviceSetting;
    }

    /**
     * Each set mask bit (1, 2, 4 ... 8192 in parameter order) takes the default: partial results
     * on, a 20000 ms recording limit, null for the rest.
     */
    public RecognizerConfig(Domain domain, boolean partialResultEnabled, Boolean partialDecoding, Integer nBestSize,
                            TextNormalizer textNormalizer, Boolean profanityFilter, Boolean optInLogging,
                            int recordingTimeLimit, Integer startTimeOffset, Integer wakewordEndTime,
                            Boolean outputDetail, List<Pair<String, String>> userDic, Boolean continuousMode,
                            DeviceSetting deviceSetting, int mask, DefaultConstructorMarker marker) {
        // partialResultEnabled is ORed with its bit, so a set bit forces true while a clear bit
        // keeps the value passed; every other set bit replaces its argument. For example, mask 130
        // (2 + 128) gives partial results on and a 20000 ms limit, and all other arguments pass
        // through. The marker argument is never read and only makes this signature distinct.
        this((mask & 1) != 0 ? null : domain, (mask & 2) != 0 || partialResultEnabled,
                (mask & 4) != 0 ? null : partialDecoding, (mask & 8) != 0 ? null : nBestSize,
                (mask & 16) != 0 ? null : textNormalizer, (mask & 32) != 0 ? null : profanityFilter,
                (mask & 64) != 0 ? null : optInLogging, (mask & 128) != 0 ? 20000 : recordingTimeLimit,
                (mask & 256) != 0 ? null : startTimeOffset, (mask & 512) != 0 ? null : wakewordEndTime,
                (mask & 1024) != 0 ? null : outputDetail, (mask & 2048) != 0 ? null : userDic,
                (mask & 4096) != 0 ? null : continuousMode, (mask & 8192) != 0 ? null : deviceSetting);
    }

    public final Domain getDomain() {
        return domain;
    }

    public final boolean isPartialResultEnabled() {
        return partialResultEnabled;
    }

    public final Boolean getPartialDecoding() {
        return partialDecoding;
    }

    public final Integer getNBestSize() {
        return nBestSize;
    }

    public final TextNormalizer getTextNormalizer() {
        return textNormalizer;
    }

    public final Boolean getProfanityFilter() {
        return profanityFilter;
    }

    public final Boolean getOptInLogging() {
        return optInLogging;
    }

    public final int getRecordingTimeLimit() {
        return recordingTimeLimit;
    }

    /**
     * Milliseconds of audio that the feedback of one utterance is sized by; the recording limit,
     * so an utterance always fits.
     */
    public final int getBufferSize() {
        // Returns the same field as getRecordingTimeLimit, so a limit of 20000 also gives a buffer
        // of 20000, and changing that field changes both.
        return recordingTimeLimit;
    }

    public final Integer getStartTimeOffset() {
        return startTimeOffset;
    }

    public final Integer getWakewordEndTime() {
        return wakewordEndTime;
    }

    public final Boolean getOutputDetail() {
        return outputDetail;
    }

    public final List<Pair<String, String>> getUserDic() {
        return userDic;
    }

    public final Boolean getContinuousMode() {
        return continuousMode;
    }

    public final DeviceSetting getDeviceSetting() {
        return deviceSetting;
    }

    public final String getSessionId() {
        return sessionId;
    }

    /**
     * Overwrites any earlier id without a check; null is accepted.
     */
    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
