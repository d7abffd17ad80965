/*
 * Contract for a codec that reports its format, encodes a buffer and frees its resources.
 */
package app.audio.encoder;

import jp.co.weltalin.android.yjvoice2.recognizer.audioformat.Codec;

import java.nio.ByteBuffer;

public interface Encoder {
   Codec getFormat();

   ByteBuffer encode(ByteBuffer src);

   void release();
}
