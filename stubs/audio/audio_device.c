/*
 * Stand-in for the phone's audio output device. Once the stream starts, a thread pulls
 * sample_rate / 100 frames every 10 ms of real time, paced against the monotonic clock so it
 * does not drift. If the environment variable METRONOME_WAV_OUT (read at stream start) names
 * a file, every pulled frame is written there as a 16-bit PCM WAV (continued, not truncated,
 * by a restart in the same process); the header sizes are fixed after each write, so the
 * file is a valid WAV while running and after teardown.
 */
#include "audio_device.h"

#include <pthread.h>
#include <stdatomic.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define PERIOD_NS 10000000L

static pthread_mutex_t device_lock = PTHREAD_MUTEX_INITIALIZER;
static int device_channels = 2;
static int device_rate = 44100;
static audio_pull_fn device_pull;
static pthread_t device_thread;
static int running;
static atomic_int stop_requested;
static FILE *wav_out;
static char wav_path[4096];
static int wav_channels;
static uint32_t wav_data_bytes;

static void put_le(uint8_t *p, uint32_t v, int n)
{
    for (int i = 0; i < n; i++)
        p[i] = (uint8_t)(v >> (8 * i));
}

static void wav_write_header(void)
{
    uint8_t h[44];
    memcpy(h, "RIFF", 4);
    memcpy(h + 8, "WAVEfmt ", 8);
    memcpy(h + 36, "data", 4);
    put_le(h + 4, 36 + wav_data_bytes, 4);
    put_le(h + 16, 16, 4);
    put_le(h + 20, 1, 2);
    put_le(h + 22, (uint32_t)device_channels, 2);
    put_le(h + 24, (uint32_t)device_rate, 4);
    put_le(h + 28, (uint32_t)(device_rate * device_channels * 2), 4);
    put_le(h + 32, (uint32_t)(device_channels * 2), 2);
    put_le(h + 34, 16, 2);
    put_le(h + 40, wav_data_bytes, 4);
    fseek(wav_out, 0, SEEK_SET);
    fwrite(h, 1, sizeof h, wav_out);
    fseek(wav_out, 0, SEEK_END);
    fflush(wav_out);
}

static void wav_write_frames(const int16_t *samples, int count)
{
    uint8_t bytes[2 * count];
    for (int i = 0; i < count; i++)
        put_le(bytes + 2 * i, (uint16_t)samples[i], 2);
    fwrite(bytes, 1, sizeof bytes, wav_out);
    wav_data_bytes += sizeof bytes;
    wav_write_header();
}

static void *device_main(void *arg)
{
    (void)arg;
    int frames = device_rate / 100;
    int16_t buf[frames * device_channels];
    struct timespec next;
    clock_gettime(CLOCK_MONOTONIC, &next);

    while (!atomic_load(&stop_requested)) {
        device_pull(buf, frames, device_channels);
        if (wav_out)
            wav_write_frames(buf, frames * device_channels);

        next.tv_nsec += PERIOD_NS;
        if (next.tv_nsec >= 1000000000L) {
            next.tv_nsec -= 1000000000L;
            next.tv_sec++;
        }
        while (clock_nanosleep(CLOCK_MONOTONIC, TIMER_ABSTIME, &next, NULL) != 0)
            ;
    }
    return NULL;
}

static void stop_locked(void)
{
    if (running) {
        atomic_store(&stop_requested, 1);
        pthread_join(device_thread, NULL);
        running = 0;
    }
    if (wav_out) {
        fclose(wav_out);
        wav_out = NULL;
    }
}

void audio_device_open(int channels, int sample_rate, audio_pull_fn pull)
{
    pthread_mutex_lock(&device_lock);
    stop_locked();
    device_channels = channels == 1 ? 1 : 2;
    device_rate = sample_rate;
    device_pull = pull;
    pthread_mutex_unlock(&device_lock);
}

int audio_device_start(void)
{
    int result = -1;
    pthread_mutex_lock(&device_lock);
    if (device_pull && !running) {
        const char *path = getenv("METRONOME_WAV_OUT");
        if (path && *path) {
            /* After a restart the same file carries on, so it holds every pulled frame. */
            if (strcmp(path, wav_path) == 0 && wav_channels == device_channels)
                wav_out = fopen(path, "r+b");
            if (!wav_out) {
                wav_out = fopen(path, "wb");
                wav_data_bytes = 0;
            }
            snprintf(wav_path, sizeof wav_path, "%s", path);
            wav_channels = device_channels;
            if (wav_out)
                wav_write_header();
        }
        atomic_store(&stop_requested, 0);
        if (pthread_create(&device_thread, NULL, device_main, NULL) == 0) {
            running = 1;
            result = 0;
        } else {
            stop_locked();
        }
    }
    pthread_mutex_unlock(&device_lock);
    return result;
}

void audio_device_close(void)
{
    pthread_mutex_lock(&device_lock);
    stop_locked();
    device_pull = NULL;
    pthread_mutex_unlock(&device_lock);
}
