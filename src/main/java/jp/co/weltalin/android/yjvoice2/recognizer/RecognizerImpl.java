/*
 * Opens recognition sessions. open() creates an API client and an encoder, then sends a
 * configuration request built from the recognizer config, application data, device and network
 * details and the stored term ID. It then saves the term ID the server returns and starts a
 * feedback session keyed by the returned utterance ID. Because buildRequest reads the stored term
 * ID before the call and open writes the new one after it, each session sends the ID received by
 * the previous one.
 */
package jp.co.weltalin.android.yjvoice2.recognizer;

import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.SampleBit;
import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.SampleRate;
import jp.co.weltalin.android.yjvoice2.recognizer.config.DeviceSetting;
import jp.co.weltalin.android.yjvoice2.recognizer.config.RecognizerConfig;
import jp.co.weltalin.android.yjvoice2.recognizer.repository.TermIdRepository;
import app.api.ClientProvider;
import app.api.RecognizerApi;
import recognizer.request.AudioConfig;
import recognizer.request.ClientInfo;
import recognizer.request.ConfigApiParams;
import recognizer.request.ConfigResult;
import recognizer.request.DeviceInfo;
import recognizer.request.RecognizeConfig;
import recognizer.request.RecognizerConf;
import app.audio.encoder.Encoder;
import app.audio.encoder.EncoderFactory;
import app.voice.feedback.FeedbackSessionFactory;
import app.voice.feedback.FeedbackStream;
import voice.sdk.engine.core.recognition.internal.util.DeviceProperty;
import app.audio.calc.NetworkInfo2;
import app.audio.calc.TimeCalc;

public final class RecognizerImpl implements VoiceRecognizerService {
  private final RecognizerConfig recognizerConfig;
  private final EncoderFactory encoderFactory;
  private final ClientProvider yjvoice2ApiCallerFactory;
  private final TermIdRepository termIdRepository;
  private final FeedbackSessionFactory feedbackLoggerFactory;
  private final NetworkInfo2 userDevice;
  private ApplicationData applicationData;

  private ConfigApiParams buildRequest(SampleRate sampleRate) {
    String termId = this.termIdRepository.getTermId();
    // A device property, when set, is sent as the device name.
    String deviceName = this.userDevice.getDisplayName();
    DeviceSetting deviceSetting = getRecognizerConfig().getDeviceSetting();
    if (deviceSetting != null) {
      DeviceProperty property = deviceSetting.getProperty();
      if (property != null) {
        deviceName = DeviceProperty.format$default(property, null, 1, null);
      }
    }
    // A null stored term ID is sent as "*", and the network connection type is sent as its label
    // string.
    return new ConfigApiParams(
        new RecognizeConfig(
            new AudioConfig(
                this.encoderFactory.getFormat(),
                sampleRate,
                null,
                4,
                null
            ),
            new ClientInfo(
                getApplicationData().getName(),
                getApplicationData().getVersion(),
                "1.0.1"
            ),
            new DeviceInfo(
                deviceName,
                this.userDevice.getStatus(),
                termId == null ? "*" : termId,
                this.userDevice.getConnectionType().getLabel(),
                null
            ),
            new RecognizerConf(
                getRecognizerConfig().getDomain(),
                getRecognizerConfig().getPartialDecoding(),
                getRecognizerConfig().getNBestSize(),
                getRecognizerConfig().getTextNormalizer(),
                getRecognizerConfig().getProfanityFilter(),
                getRecognizerConfig().getOptInLogging(),
                getRecognizerConfig().getStartTimeOffset(),
                null,
                getRecognizerConfig().getWakewordEndTime(),
                null,
                getRecognizerConfig().getOutputDetail(),
                null,
                getRecognizerConfig().getUserDic(),
                null,
                10880,
                null
            )
        )
    );
  }

  @Override
  public VoiceRecognizerService.RecognizerSession open(SampleRate sampleRate, SampleBit sampleBit, int channels) {
    // A new client and encoder are created on each open, so sessions share neither.
    RecognizerApi recognizerApi = this.yjvoice2ApiCallerFactory.createClient();
    Encoder encoder = this.encoderFactory.create(sampleRate, sampleBit, channels);

    ConfigApiParams configParams = buildRequest(sampleRate);
    // The configuration result supplies both the term ID stored below and the utterance ID that
    // keys the feedback session.
    ConfigResult configResult = recognizerApi.recognize(configParams);

    // Stored after the config call, so the next session's request carries the term ID from this
    // response.
    this.termIdRepository.setTermId(configResult.getTermId());

    // The configured buffer size is doubled before conversion, so a buffer size of 100 asks
    // TimeCalc for the byte count of 200 at the session's sample rate and bit depth.
    int byteCount = TimeCalc.instance.toByteCount(
        sampleRate.getRate(),
        sampleBit.getBits(),
        getRecognizerConfig().getBufferSize() * 2);

    FeedbackStream voiceLogger =
        this.feedbackLoggerFactory.createSession(sampleRate, configResult.getUttId(), byteCount);

    // The session takes over client, encoder and feedback stream; its close() ends the API
    // exchange, flushes the stream and releases the encoder.
    return new RecognitionSession(recognizerApi, voiceLogger, encoder);
  }

  @Override
  public RecognizerConfig getRecognizerConfig() {
    return this.recognizerConfig;
  }

  public ApplicationData getApplicationData() {
    return this.applicationData;
  }

  /**
   * Collaborators are stored as given; none is called until open().
   */
  public RecognizerImpl(
      ApplicationData applicationData,
      RecognizerConfig recognizerConfig,
      EncoderFactory encoderFactory,
      ClientProvider yjvoice2ApiCallerFactory,
      TermIdRepository termIdRepository,
      FeedbackSessionFactory feedbackLoggerFactory,
      NetworkInfo2 userDevice
  ) {
    this.applicationData = applicationData;
    this.recognizerConfig = recognizerConfig;
    this.encoderFactory = encoderFactory;
    this.yjvoice2ApiCallerFactory = yjvoice2ApiCallerFactory;
    this.termIdRepository = termIdRepository;
    this.feedbackLoggerFactory = feedbackLoggerFactory;
    this.userDevice = userDevice;
  }
}
