/*
 * Holds four values that are set once, and the word list may be null. The second constructor is
 * the Kotlin default-argument form, in which only the word list can take its default. toString
 * includes the text of the whole word list.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.result;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * One recognition candidate: its text, reading and confidence, with its words when known.
 */
public final class NBestResult {
    private final String text;
    private final String pron;
    private final Double confidence;
    /**
     * Null when the words are unknown or were left out through the mask.
     */
    private final List<DetailResult> details;

    public NBestResult(String text, String pron, Double confidence, List<DetailResult> details) {
        this.text = text;
        this.pron = pron;
        this.confidence = confidence;
        this.details = details;
    }

    /**
     * Mask bit 8 leaves the word list null.
     */
    public NBestResult(String text, String pron, Double confidence, List<DetailResult> details, int mask,
                       DefaultConstructorMarker marker) {
        // Only bit 8 is checked, so mask 8 gives a null list and mask 0 keeps the list passed in;
        // the other arguments always pass through, and the marker is never read.
        this(text, pron, confidence, (mask & 8) != 0 ? null : details);
    }

    public final String getText() {
        return text;
    }

    public final String getPron() {
        return pron;
    }

    public final Double getConfidence() {
        return confidence;
    }

    public final List<DetailResult> getDetails() {
        return details;
    }

    @Override
    public String toString() {
        // The details part is the list's own toString, which prints "null" when there is no list.
        return "NBestResult(text=" + text + ", pron=" + pron + ", confidence=" + confidence + ", details=" + details + ")";
    }
}
