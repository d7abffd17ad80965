/*
 * Immutable snapshot of one recognition update: the main text, an optional filtered text, the
 * candidate list, word details and three flags for completion, speech start and speech end.
 * Equality, hashing and the string form cover all seven fields, so two snapshots are equal only
 * when every field matches.
 */
package jp.co.weltalin.android.yjvoice2.recognizer;

import java.util.List;
import jp.co.weltalin.android.yjvoice2.recognizer.result.DetailResult;
import jp.co.weltalin.android.yjvoice2.recognizer.result.NBestResult;
import kotlin.jvm.internal.Intrinsics;

public final class RecognizeResult {
  /**
   * Main recognized text; RecognitionSession supplies "" rather than null when no candidate
   * exists.
   */
  private final String result;
  /**
   * Null when the response carried no filtered result.
   */
  private final String filteredResult;
  /**
   * Candidates in response order; null when the response had no transcript results.
   */
  private final List<NBestResult> nBestResults;
  private final boolean isFinished;
  private final boolean isPhraseStarted;
  private final boolean isPhraseEnded;
  /**
   * Word entries with start and end times from the first detail result; null when absent.
   */
  private final List<DetailResult> detailResults;

  public final String getFilteredResult() {
    return this.filteredResult;
  }

  public final String getResult() {
    return this.result;
  }

  /**
   * Mirrors the API result's finished flag, and is false when the response had no result.
   */
  public final boolean isFinished() {
    return this.isFinished;
  }

  public final boolean isPhraseEnded() {
    return this.isPhraseEnded;
  }

  /**
   * True only on the first result in a session whose response reported a speech start.
   */
  public final boolean isPhraseStarted() {
    return this.isPhraseStarted;
  }

  public RecognizeResult(String result,
      String filteredResult,
      List<NBestResult> nBestResults,
      boolean isFinished,
      boolean isPhraseStarted,
      boolean isPhraseEnded,
      List<DetailResult> detailResults) {
    this.result = result;
    this.filteredResult = filteredResult;
    this.nBestResults = nBestResults;
    this.isFinished = isFinished;
    this.isPhraseStarted = isPhraseStarted;
    this.isPhraseEnded = isPhraseEnded;
    this.detailResults = detailResults;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    } else if (o instanceof RecognizeResult) {
      RecognizeResult recognizeResult = (RecognizeResult) o;
      return Intrinsics.areEqual(this.result, recognizeResult.result)
              && Intrinsics.areEqual(this.filteredResult, recognizeResult.filteredResult)
              && Intrinsics.areEqual(this.nBestResults, recognizeResult.nBestResults)
              && this.isFinished == recognizeResult.isFinished
              && this.isPhraseStarted == recognizeResult.isPhraseStarted
              && this.isPhraseEnded == recognizeResult.isPhraseEnded
              && Intrinsics.areEqual(this.detailResults, recognizeResult.detailResults);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    String result = this.result;
    // Folds the seven fields with factor 31 in declaration order, counting null as 0 and true as
    // 1, so results equal under equals always hash alike.
    int hashCode = (result != null ? result.hashCode() : 0) * 31;
    String filteredResult = this.filteredResult;
    hashCode = (hashCode + (filteredResult != null ? filteredResult.hashCode() : 0)) * 31;
    List<NBestResult> list = this.nBestResults;
    hashCode = (hashCode + (list != null ? list.hashCode() : 0)) * 31;
    hashCode = (hashCode + (this.isFinished ? 1 : 0)) * 31;
    hashCode = (hashCode + (this.isPhraseStarted ? 1 : 0)) * 31;
    hashCode = (hashCode + (this.isPhraseEnded ? 1 : 0)) * 31;
    List<DetailResult> list1 = this.detailResults;

    return hashCode + (list1 != null ? list1.hashCode() : 0);
  }

  @Override
  public String toString() {
    return "RecognizeResult(result=" + this.result
            + ", filteredResult=" + this.filteredResult
            + ", nBestResults=" + this.nBestResults
            + ", isFinished=" + this.isFinished
            + ", isPhraseStarted=" + this.isPhraseStarted
            + ", isPhraseEnded=" + this.isPhraseEnded
            + ", detailResults=" + this.detailResults
            + ")";
  }
}
