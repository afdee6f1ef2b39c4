/*
 * Stand-in for the phone's audio output device. Once started it runs a thread that pulls
 * mixed frames from the engine at the stream's rate; if METRONOME_WAV_OUT names a file it
 * also writes every pulled frame there as a 16-bit PCM WAV.
 */
#ifndef AUDIO_DEVICE_H
#define AUDIO_DEVICE_H

#include <stdint.h>

/* Fills out with frames interleaved frames of channels 16-bit samples each. */
typedef void (*audio_pull_fn)(int16_t *out, int frames, int channels);

void audio_device_open(int channels, int sample_rate, audio_pull_fn pull);
int audio_device_start(void);   /* 0 if the stream started now, -1 otherwise */
void audio_device_close(void);

#endif
