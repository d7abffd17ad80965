/*
 * Runs one streaming recognition exchange over an API client. process() encodes each raw audio
 * chunk, sends it, copies the raw chunk to the feedback stream and converts the first returned
 * result. getSource() sends the terminate request and converts its first result the same way, and
 * close() ends the exchange. The single PointDetector shared by these calls makes the speech start
 * and end flags true only on the first response that carries them.
 */
package jp.co.weltalin.android.yjvoice2.recognizer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import jp.co.weltalin.android.yjvoice2.recognizer.result.DetailResult;
import jp.co.weltalin.android.yjvoice2.recognizer.result.NBestResult;
import kotlin.collections.CollectionsKt;
import app.api.RecognizerApi;
import app.recognizer.transcript.FilteredResult;
import app.recognizer.transcript.RecognizeApiResponse;
import app.recognizer.transcript.RecognizeApiResult;
import app.recognizer.transcript.Transcript;
import app.recognizer.transcript.TokenResult;
import app.recognizer.transcript.TranscriptResult;
import app.recognizer.transcript.TranscriptToken;
import app.recognizer.transcript.VoiceDataParams;
import app.audio.encoder.Encoder;
import app.voice.feedback.FeedbackStream;

public final class RecognitionSession implements VoiceRecognizerService.RecognizerSession {

  final RecognizerApi recognizerApi;

  final FeedbackStream feedbackStream;

  final Encoder encoder;

  /**
   * One detector per session, so start and end point flags begin fresh with each new session.
   */
  private final PointDetector detector;

  @Override
  public RecognizeResult getSource() {
    RecognizeApiResponse apiResponse = this.recognizerApi.sendTerminate();
    RecognizeApiResult firstResponseOrNull = CollectionsKt.firstOrNull(apiResponse.getResults());
    return toResult(firstResponseOrNull, this.detector);
  }

  @Override
  public RecognizeResult process(ByteBuffer buff) {
    ByteBuffer encoded = this.encoder.encode(buff);

    // When encoding yields no bytes, nothing is sent, nothing is written to the feedback stream
    // and the caller gets null instead of a result.
    if (encoded.remaining() == 0) {
      return null;
    }

    RecognizeApiResponse recognizeApiResponse = this.recognizerApi
        .sendAudio(new VoiceDataParams(encoded));

    // The feedback stream gets the raw input buffer, not the encoded one, and only after the audio
    // was sent.
    this.feedbackStream.write(buff);

    RecognizeApiResult result = CollectionsKt.firstOrNull(recognizeApiResponse.getResults());

    return toResult(result, this.detector);
  }

  @Override
  public void close() {
    // Nested finally blocks make flush and release run even if sendClose or flush throws; an
    // exception from a later step replaces the earlier one.
    try {
      this.recognizerApi.sendClose();
    } finally {
      try {
        this.feedbackStream.flush();
      } finally {
        this.encoder.release();
      }
    }
  }

  RecognitionSession(
      RecognizerApi recognizerApi,
      FeedbackStream feedbackStream,
      Encoder encoder) {
    this.recognizerApi = recognizerApi;
    this.feedbackStream = feedbackStream;
    this.encoder = encoder;
    this.detector = new PointDetector();
  }

  /**
   * Every part is read through null checks, so a null result gives text "", null filtered text,
   * null candidate and detail lists, and all three flags false.
   */
  private RecognizeResult toResult(RecognizeApiResult result, PointDetector detector) {
    Transcript transcript;
    Iterable<TranscriptResult> transcriptResults;
    ArrayList<NBestResult> results = null;
    if (result != null &&
            (transcript = result.getTranscript()) != null &&
            (transcriptResults = transcript.getResults()) != null) {
      // One NBestResult per transcript result, in order; candidates "A" and "B" give a two-entry
      // list led by "A". Initial capacity is the collection's size, or 10 for a non-Collection
      // iterable.
      ArrayList<NBestResult> nBestResults =
          new ArrayList<>(CollectionsKt.collectionSizeOrDefault(transcriptResults, 10));

      Iterator<TranscriptResult> resultIterator = transcriptResults.iterator();

      while (resultIterator.hasNext()) {
        TranscriptResult transcriptResult = resultIterator.next();
        nBestResults.add(new NBestResult(transcriptResult.getText(), transcriptResult.getPron(),
            transcriptResult.getConfidence(), null, 8, null));
      }

      results = nBestResults;
    }

    Transcript detailTranscript;
    List<TokenResult> transcriptDetails;
    TokenResult transcriptDetail;

    Iterable<TranscriptToken> tokens;
    ArrayList<DetailResult> detailResults = null;
    // Word details come only from the first detail result's tokens; any later detail results are
    // ignored.
    if (result != null &&
            (detailTranscript = result.getTranscript()) != null &&
            (transcriptDetails = detailTranscript.getDetailResults()) != null &&
            (transcriptDetail = CollectionsKt.firstOrNull(transcriptDetails)) != null &&
            (tokens = transcriptDetail.getTokens()) != null) {
      ArrayList<DetailResult> detailResultList =
          new ArrayList<>(CollectionsKt.collectionSizeOrDefault(tokens, 10));

      Iterator<TranscriptToken> tokenIterator = tokens.iterator();

      while (tokenIterator.hasNext()) {
        TranscriptToken token = tokenIterator.next();
        detailResultList.add(new DetailResult(token.getWord(), token.getPron(), token.getStartTime(), token.getEndTime()));
      }

      detailResults = detailResultList;
    }

    String text;
    resolveText: {
      if (result != null) {
        Transcript textTranscript = result.getTranscript();
        if (textTranscript != null) {
          List<TranscriptResult> textResults = textTranscript.getResults();
          if (textResults != null) {
            TranscriptResult textResult = CollectionsKt.firstOrNull(textResults);
            if (textResult != null) {
              text = textResult.getText();
              if (text != null) {
                break resolveText;
              }
            }
          }
        }
      }

      // Reached when any step toward the first candidate's text is null, so the main text is never
      // null.
      text = "";
    }

    String filteredText = null;
    if (result != null) {
      Transcript filteredTranscript = result.getTranscript();
      if (filteredTranscript != null) {
        List<FilteredResult> filteredResults = filteredTranscript.getFilteredResults();
        if (filteredResults != null) {
          FilteredResult filteredResult = CollectionsKt.firstOrNull(filteredResults);
          if (filteredResult != null) {
            filteredText = filteredResult.getText();
          }
        }
      }
    }

    boolean isFinished = result != null ? result.isFinished() : false;
    // Start is checked before end, so one response carrying both events sets both flags in the
    // same result.
    boolean phraseStarted = detector.hasStartPoint(result);
    boolean phraseEnded = detector.hasEndPoint(result);

    RecognizeResult r = new RecognizeResult(
            text,
            filteredText,
            results,
            isFinished,
            phraseStarted,
            phraseEnded,
            detailResults);
    return r;
  }
}
