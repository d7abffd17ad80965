package app.upload;

import java.nio.ByteBuffer;

import app.http.HttpClientImpl;
import app.upload.params.VoiceLogParams;
import okhttp3.HttpUrl;

/**
 * POSTs the audio of an utterance to the feedback server, with its utterance id, codec and sample
 * rate in the query.
 */
public final class AudioUploader implements AudioSink {
    private final HttpClientImpl httpClient;
    private final String url;

    public AudioUploader(HttpClientImpl httpClient, String url) {
        this.httpClient = httpClient;
        this.url = url;
    }

    @Override
    public void send(VoiceLogParams params) {
        ByteBuffer audio = params.getAudio();
        byte[] body = new byte[audio.remaining()];
        audio.get(body);
        String target = HttpUrl.get(url).newBuilder()
                .addQueryParameter("uttId", params.getUttId())
                .addQueryParameter("codec", params.getCodec().getExtension())
                .addQueryParameter("sampleRate", String.valueOf(params.getSampleRate().getRate()))
                .build().toString();
        httpClient.post(target, "audio/" + params.getCodec().getExtension(), body);
    }
}
