/*
 * Native audio engine behind com.calvolin.metronome.MetronomePlayer.
 *
 * Sounds are loaded from 16-bit PCM WAV bytes into slots numbered 0, 1, 2... in load order.
 * The output device pulls stereo frames from metronome_mix, which sums every sounding slot
 * with its gain and pan, clamps the result and stops each slot at its end.
 */
#include <jni.h>
#include <limits.h>
#include <pthread.h>
#include <stdatomic.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#include "../../../stubs/audio/audio_device.h"

#define SAMPLE_RATE 44100

typedef struct {
    int16_t *samples;   /* interleaved, channels per frame */
    int channels;       /* 1 or 2 */
    int frames;
    int position;       /* next frame to play */
    int playing;
    float gain;
    float pan;          /* -1 left .. 1 right */
} Slot;

static pthread_mutex_t slots_lock = PTHREAD_MUTEX_INITIALIZER;
static Slot *slots;
static int slot_count;
static int stream_channels = 2;
static atomic_int output_reset;

static uint32_t read_le(const uint8_t *p, int n)
{
    uint32_t v = 0;
    for (int i = n - 1; i >= 0; i--)
        v = (v << 8) | p[i];
    return v;
}

/* Returns the new slot's index, or -1 if the bytes are not a 16-bit PCM WAV. */
static int load_wav(const uint8_t *bytes, size_t length)
{
    const uint8_t *fmt = NULL, *data = NULL;
    size_t data_length = 0;

    if (length < 12 || memcmp(bytes, "RIFF", 4) != 0 || memcmp(bytes + 8, "WAVE", 4) != 0)
        return -1;

    size_t offset = 12;
    while (offset + 8 <= length) {
        const uint8_t *chunk = bytes + offset;
        size_t size = read_le(chunk + 4, 4);
        size_t available = length - offset - 8;
        if (memcmp(chunk, "fmt ", 4) == 0 && size >= 16 && size <= available)
            fmt = chunk + 8;
        else if (memcmp(chunk, "data", 4) == 0) {
            data = chunk + 8;
            data_length = size < available ? size : available;
        }
        if (size > available)
            break;
        offset += 8 + size + (size & 1);
    }
    if (!fmt || !data)
        return -1;

    int format = (int)read_le(fmt, 2);
    int channels = (int)read_le(fmt + 2, 2);
    int bits = (int)read_le(fmt + 14, 2);
    if (format != 1 || bits != 16 || (channels != 1 && channels != 2))
        return -1;

    size_t frames = data_length / (size_t)(2 * channels);
    if (frames > INT_MAX / 2)
        return -1;

    /* One spare byte so an empty sound still gets a buffer. */
    Slot slot = { .channels = channels, .frames = (int)frames, .gain = 1.0f };
    slot.samples = malloc(frames * (size_t)channels * sizeof(int16_t) + 1);
    if (!slot.samples)
        return -1;
    for (int i = 0; i < slot.frames * channels; i++)
        slot.samples[i] = (int16_t)read_le(data + 2 * i, 2);

    pthread_mutex_lock(&slots_lock);
    int index = -1;
    Slot *grown = realloc(slots, (size_t)(slot_count + 1) * sizeof(Slot));
    if (grown) {
        slots = grown;
        index = slot_count++;
        slots[index] = slot;
    }
    pthread_mutex_unlock(&slots_lock);
    if (index < 0)
        free(slot.samples);
    return index;
}

static void unload_all(void)
{
    pthread_mutex_lock(&slots_lock);
    for (int i = 0; i < slot_count; i++)
        free(slots[i].samples);
    free(slots);
    slots = NULL;
    slot_count = 0;
    pthread_mutex_unlock(&slots_lock);
}

/* NaN gives lo. */
static float clamp(float v, float lo, float hi)
{
    return v > hi ? hi : v > lo ? v : lo;
}

/* Full scale is 32768, so a single sound at gain 1 comes out sample for sample. */
static int16_t to_int16(float v)
{
    return (int16_t)clamp(v * 32768.0f, -32768.0f, 32767.0f);
}

/* Pull function for the output device: fills frames interleaved frames of channels samples. */
static void metronome_mix(int16_t *out, int frames, int channels)
{
    pthread_mutex_lock(&slots_lock);
    for (int f = 0; f < frames; f++) {
        float left = 0.0f, right = 0.0f;
        for (int i = 0; i < slot_count; i++) {
            Slot *s = &slots[i];
            if (!s->playing)
                continue;
            const int16_t *x = s->samples + (size_t)s->position * (size_t)s->channels;
            float l = x[0] / 32768.0f;
            float r = s->channels == 2 ? x[1] / 32768.0f : l;
            left += l * s->gain * (s->pan > 0.0f ? 1.0f - s->pan : 1.0f);
            right += r * s->gain * (s->pan < 0.0f ? 1.0f + s->pan : 1.0f);
            if (++s->position >= s->frames)
                s->playing = 0;
        }
        if (channels == 1) {
            out[f] = to_int16((left + right) * 0.5f);
        } else {
            out[2 * f] = to_int16(left);
            out[2 * f + 1] = to_int16(right);
        }
    }
    pthread_mutex_unlock(&slots_lock);
}

static void start_stream(void)
{
    if (audio_device_start() == 0)
        atomic_store(&output_reset, 1);
}

/* Locks the slots and returns slot index, or NULL if there is none; unlock with unlock_slots. */
static Slot *lock_slot(int index)
{
    pthread_mutex_lock(&slots_lock);
    return index >= 0 && index < slot_count ? &slots[index] : NULL;
}

static void unlock_slots(void)
{
    pthread_mutex_unlock(&slots_lock);
}

JNIEXPORT void JNICALL
Java_com_calvolin_metronome_MetronomePlayer_nativeSetupAudioStream(JNIEnv *env, jobject thiz, jint channels)
{
    stream_channels = channels == 1 ? 1 : 2;
    audio_device_open(stream_channels, SAMPLE_RATE, metronome_mix);
}

JNIEXPORT void JNICALL
Java_com_calvolin_metronome_MetronomePlayer_nativeStartAudioStream(JNIEnv *env, jobject thiz)
{
    start_stream();
}

JNIEXPORT void JNICALL
Java_com_calvolin_metronome_MetronomePlayer_nativeTeardownAudioStream(JNIEnv *env, jobject thiz)
{
    audio_device_close();
}

JNIEXPORT void JNICALL
Java_com_calvolin_metronome_MetronomePlayer_nativeRestartStream(JNIEnv *env, jobject thiz)
{
    audio_device_close();
    audio_device_open(stream_channels, SAMPLE_RATE, metronome_mix);
    start_stream();
}

JNIEXPORT jint JNICALL
Java_com_calvolin_metronome_MetronomePlayer_nativeLoadAudioBytes(JNIEnv *env, jobject thiz, jbyteArray assetBytes)
{
    if (!assetBytes)
        return -1;
    jsize length = (*env)->GetArrayLength(env, assetBytes);
    jbyte *bytes = (*env)->GetByteArrayElements(env, assetBytes, NULL);
    if (!bytes)
        return -1;
    int index = load_wav((const uint8_t *)bytes, (size_t)length);
    (*env)->ReleaseByteArrayElements(env, assetBytes, bytes, JNI_ABORT);
    return index;
}

JNIEXPORT void JNICALL
Java_com_calvolin_metronome_MetronomePlayer_nativeUnloadAudioBytes(JNIEnv *env, jobject thiz)
{
    unload_all();
}

JNIEXPORT void JNICALL
Java_com_calvolin_metronome_MetronomePlayer_nativeTrigger(JNIEnv *env, jobject thiz, jint index)
{
    Slot *s = lock_slot(index);
    if (s) {
        s->position = 0;
        s->playing = s->frames > 0;
    }
    unlock_slots();
}

JNIEXPORT void JNICALL
Java_com_calvolin_metronome_MetronomePlayer_nativeStopTrigger(JNIEnv *env, jobject thiz, jint index)
{
    Slot *s = lock_slot(index);
    if (s)
        s->playing = 0;
    unlock_slots();
}

JNIEXPORT void JNICALL
Java_com_calvolin_metronome_MetronomePlayer_nativeSetPan(JNIEnv *env, jobject thiz, jint index, jfloat pan)
{
    Slot *s = lock_slot(index);
    if (s)
        s->pan = clamp(pan, -1.0f, 1.0f);
    unlock_slots();
}

JNIEXPORT jfloat JNICALL
Java_com_calvolin_metronome_MetronomePlayer_nativeGetPan(JNIEnv *env, jobject thiz, jint index)
{
    Slot *s = lock_slot(index);
    float pan = s ? s->pan : 0.0f;
    unlock_slots();
    return pan;
}

JNIEXPORT void JNICALL
Java_com_calvolin_metronome_MetronomePlayer_nativeSetGain(JNIEnv *env, jobject thiz, jint index, jfloat gain)
{
    Slot *s = lock_slot(index);
    if (s)
        s->gain = clamp(gain, 0.0f, 1000.0f);
    unlock_slots();
}

JNIEXPORT jfloat JNICALL
Java_com_calvolin_metronome_MetronomePlayer_nativeGetGain(JNIEnv *env, jobject thiz, jint index)
{
    Slot *s = lock_slot(index);
    float gain = s ? s->gain : 0.0f;
    unlock_slots();
    return gain;
}

JNIEXPORT jboolean JNICALL
Java_com_calvolin_metronome_MetronomePlayer_nativeGetOutputReset(JNIEnv *env, jobject thiz)
{
    return atomic_load(&output_reset) ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL
Java_com_calvolin_metronome_MetronomePlayer_nativeClearOutputReset(JNIEnv *env, jobject thiz)
{
    atomic_store(&output_reset, 0);
}
