/*
 * Holds four values that are set once in the constructor and may each be null, since the times are
 * boxed Doubles. The getters return them as stored, and toString lists them in constructor order.
 */
package jp.co.weltalin.android.yjvoice2.recognizer.result;

/**
 * One recognized word with its reading and its start and end time.
 */
public final class DetailResult {
    private final String word;
    private final String pron;
    private final Double startTime;
    private final Double endTime;

    public DetailResult(String word, String pron, Double startTime, Double endTime) {
        this.word = word;
        this.pron = pron;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public final String getWord() {
        return word;
    }

    public final String getPron() {
        return pron;
    }

    public final Double getStartTime() {
        return startTime;
    }

    public final Double getEndTime() {
        return endTime;
    }

    @Override
    public String toString() {
        // String concatenation prints a missing field as "null".
        return "DetailResult(word=" + word + ", pron=" + pron + ", startTime=" + startTime + ", endTime=" + endTime + ")";
    }
}
