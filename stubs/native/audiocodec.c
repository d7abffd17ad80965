/*
 * Stand-in for the voice SDK's native codec library (libyjvoice-audiocodec-1.0.2), which can't be
 * had: the three native methods of jp.co.weltalin.android.yjvoice.audiocodec.AudioEncoder, handing
 * the encoding to libspeex and libFLAC. Input is 16-bit little-endian PCM in a direct buffer.
 * - speex: each encode call turns its samples into one Speex packet of consecutive frames
 *   (narrowband at 8000 Hz, wideband at 16000 Hz; a short last frame is padded with silence).
 * - flac: each encode call turns its samples into one complete FLAC stream.
 * encode returns the bytes written to the destination, or a negative value on failure.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <speex/speex.h>
#include <FLAC/stream_encoder.h>

typedef struct {
    int flac;
    int sample_rate;
    int channels;
    int bits_per_sample;
    int compression_level;
    void *speex;
    SpeexBits speex_bits;
    int frame_size;
} encoder;

typedef struct {
    unsigned char *data;
    size_t capacity;
    size_t length;
    size_t position;
} output;

static FLAC__StreamEncoderWriteStatus write_cb(const FLAC__StreamEncoder *e, const FLAC__byte buffer[],
        size_t bytes, uint32_t samples, uint32_t frame, void *client) {
    output *out = client;
    if (out->position + bytes > out->capacity) {
        return FLAC__STREAM_ENCODER_WRITE_STATUS_FATAL_ERROR;
    }
    memcpy(out->data + out->position, buffer, bytes);
    out->position += bytes;
    if (out->position > out->length) {
        out->length = out->position;
    }
    return FLAC__STREAM_ENCODER_WRITE_STATUS_OK;
}

static FLAC__StreamEncoderSeekStatus seek_cb(const FLAC__StreamEncoder *e, FLAC__uint64 offset, void *client) {
    output *out = client;
    if (offset > out->length) {
        return FLAC__STREAM_ENCODER_SEEK_STATUS_ERROR;
    }
    out->position = (size_t) offset;
    return FLAC__STREAM_ENCODER_SEEK_STATUS_OK;
}

static FLAC__StreamEncoderTellStatus tell_cb(const FLAC__StreamEncoder *e, FLAC__uint64 *offset, void *client) {
    *offset = ((output *) client)->position;
    return FLAC__STREAM_ENCODER_TELL_STATUS_OK;
}

static int sample_at(const unsigned char *pcm, size_t i) {
    return (short) (pcm[2 * i] | (pcm[2 * i + 1] << 8));
}

static int encode_flac(encoder *enc, const unsigned char *pcm, size_t samples, output *out) {
    FLAC__StreamEncoder *flac = FLAC__stream_encoder_new();
    FLAC__int32 *data = malloc((samples ? samples : 1) * sizeof(FLAC__int32));
    int ok = flac != NULL && data != NULL;
    for (size_t i = 0; ok && i < samples; i++) {
        data[i] = sample_at(pcm, i);
    }
    ok = ok && FLAC__stream_encoder_set_channels(flac, enc->channels)
         && FLAC__stream_encoder_set_bits_per_sample(flac, enc->bits_per_sample)
         && FLAC__stream_encoder_set_sample_rate(flac, enc->sample_rate)
         && FLAC__stream_encoder_set_compression_level(flac, enc->compression_level < 0 ? 5 : enc->compression_level)
         && FLAC__stream_encoder_set_total_samples_estimate(flac, samples / enc->channels)
         && FLAC__stream_encoder_init_stream(flac, write_cb, seek_cb, tell_cb, NULL, out)
            == FLAC__STREAM_ENCODER_INIT_STATUS_OK;
    ok = ok && FLAC__stream_encoder_process_interleaved(flac, data, samples / enc->channels);
    ok = flac != NULL && FLAC__stream_encoder_finish(flac) && ok;
    if (flac != NULL) {
        FLAC__stream_encoder_delete(flac);
    }
    free(data);
    return ok ? (int) out->length : -1;
}

static int encode_speex(encoder *enc, const unsigned char *pcm, size_t samples, output *out) {
    spx_int16_t *frame = calloc(enc->frame_size, sizeof(spx_int16_t));
    if (frame == NULL) {
        return -1;
    }
    speex_bits_reset(&enc->speex_bits);
    for (size_t start = 0; start < samples; start += enc->frame_size) {
        for (int i = 0; i < enc->frame_size; i++) {
            frame[i] = start + i < samples ? sample_at(pcm, start + i) : 0;
        }
        speex_encode_int(enc->speex, frame, &enc->speex_bits);
    }
    free(frame);
    if (speex_bits_nbytes(&enc->speex_bits) > (int) out->capacity) {
        return -1;
    }
    return speex_bits_write(&enc->speex_bits, (char *) out->data, (int) out->capacity);
}

JNIEXPORT jlong JNICALL Java_jp_co_weltalin_android_yjvoice_audiocodec_AudioEncoder_AudioEncoder_1create(
        JNIEnv *env, jobject self, jstring codec_name, jint sample_rate, jint channels, jint bits_per_sample,
        jint compression_level, jint num_of_samples) {
    const char *name = (*env)->GetStringUTFChars(env, codec_name, NULL);
    encoder *enc = calloc(1, sizeof(encoder));
    if (enc != NULL) {
        enc->flac = strcmp(name, "flac") == 0;
        enc->sample_rate = sample_rate;
        enc->channels = channels;
        enc->bits_per_sample = bits_per_sample;
        enc->compression_level = compression_level;
        if (!enc->flac) {
            enc->speex = speex_encoder_init(sample_rate == 8000 ? &speex_nb_mode : &speex_wb_mode);
            speex_encoder_ctl(enc->speex, SPEEX_GET_FRAME_SIZE, &enc->frame_size);
            speex_bits_init(&enc->speex_bits);
        }
    }
    (*env)->ReleaseStringUTFChars(env, codec_name, name);
    return (jlong) (intptr_t) enc;
}

JNIEXPORT jint JNICALL Java_jp_co_weltalin_android_yjvoice_audiocodec_AudioEncoder_AudioEncoder_1destroy(
        JNIEnv *env, jobject self, jlong handle) {
    encoder *enc = (encoder *) (intptr_t) handle;
    if (enc != NULL) {
        if (!enc->flac) {
            speex_encoder_destroy(enc->speex);
            speex_bits_destroy(&enc->speex_bits);
        }
        free(enc);
    }
    return 0;
}

/* The offsets are the buffers' positions and the lengths their limits, as AudioEncoder passes them. */
JNIEXPORT jint JNICALL Java_jp_co_weltalin_android_yjvoice_audiocodec_AudioEncoder_AudioEncoder_1encode(
        JNIEnv *env, jobject self, jlong handle, jobject dst, jint dst_offset, jint dst_length,
        jobject src, jint src_offset, jint src_length) {
    encoder *enc = (encoder *) (intptr_t) handle;
    unsigned char *dst_data = (*env)->GetDirectBufferAddress(env, dst);
    const unsigned char *src_data = (*env)->GetDirectBufferAddress(env, src);
    if (enc == NULL || dst_data == NULL || src_data == NULL || dst_length < dst_offset || src_length < src_offset) {
        return -1;
    }
    output out = { dst_data + dst_offset, (size_t) (dst_length - dst_offset), 0, 0 };
    size_t samples = (size_t) (src_length - src_offset) / 2;
    return enc->flac ? encode_flac(enc, src_data + src_offset, samples, &out)
                     : encode_speex(enc, src_data + src_offset, samples, &out);
}
