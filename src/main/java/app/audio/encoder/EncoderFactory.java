/*
 * Builds an Encoder for a given sample rate, sample width and frame size, and reports which codec
 * it produces.
 */
package app.audio.encoder;

import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.Codec;
import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.SampleBit;
import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.SampleRate;

public interface EncoderFactory {
   Encoder create(SampleRate sampleRate, SampleBit sampleBit, int frameSize);

   Codec getFormat();
}
