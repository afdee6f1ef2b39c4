/*
 * Wraps a native audio library in a singleton and loads the library the first time the object is
 * used. Each public method passes its call on to a private native function. A caller sets up the
 * stream, loads sound bytes (each load returns an index), then starts the stream. After that it
 * triggers, stops, pans or sets the gain of a loaded sound by that index. A separate get and clear
 * pair reads and resets an output-reset flag.
 */
package com.calvolin.metronome

object MetronomePlayer {

    private const val NUM_PLAY_CHANNELS = 2       // Mono == 1; Stereo == 2

    init {
        // The library has to be loaded before any external function runs, and the init block runs
        // on the first access to the object.
        System.loadLibrary("metronome")
    }

    fun setupAudioStream() {
        // Setup comes first, before any sound is loaded or the stream is started.
        // MetronomePlayerState.initial keeps that order.
        nativeSetupAudioStream(NUM_PLAY_CHANNELS)
    }

    fun startAudioStream() {
        nativeStartAudioStream()
    }

    fun teardownAudioStream() {
        nativeTeardownAudioStream()
    }

    fun loadAudioBytes(bytes: ByteArray, index: Int): Int {
        return nativeLoadAudioBytes(bytes)
    }

    fun loadAudioBytes(bytes: ByteArray): Int {
        return nativeLoadAudioBytes(bytes)
    }

    fun unloadAudioBytes() {
        nativeUnloadAudioBytes()
    }

    fun trigger(index: Int) {
        nativeTrigger(index)
    }

    fun stopTrigger(index: Int) {
        nativeStopTrigger(index)
    }

    fun setPan(index: Int, pan: Float) {
        nativeSetPan(index, pan)
    }

    fun getPan(index: Int): Float {
        return nativeGetPan(index)
    }

    fun setGain(index: Int, gain: Float) {
        nativeSetGain(index, gain)
    }

    fun getGain(index: Int): Float {
        return nativeGetGain(index)
    }

    fun getOutputReset(): Boolean {
        return nativeGetOutputReset()
    }

    fun clearOutputReset() {
        nativeClearOutputReset()
    }

    fun restartStream() {
        nativeRestartStream()
    }

    private external fun nativeSetupAudioStream(numberChannels: Int)
    private external fun nativeStartAudioStream()
    private external fun nativeTeardownAudioStream()
    private external fun nativeRestartStream()
    private external fun nativeLoadAudioBytes(assetBytes: ByteArray): Int
    private external fun nativeUnloadAudioBytes()
    private external fun nativeTrigger(index: Int)
    private external fun nativeStopTrigger(index: Int)
    private external fun nativeSetPan(index: Int, pan: Float)
    private external fun nativeGetPan(index: Int): Float
    private external fun nativeSetGain(index: Int, gain: Float)
    private external fun nativeGetGain(index: Int): Float
    private external fun nativeGetOutputReset(): Boolean
    private external fun nativeClearOutputReset()
}
