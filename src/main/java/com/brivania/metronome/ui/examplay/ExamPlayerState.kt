/*
 * Wraps one MediaPlayer that loops a bundled exam audio file and mirrors its play or pause status
 * in Compose state. Calls go in order: initial loads and prepares the asset, then play, pause or
 * rePlay control it, and unInit stops and releases it for good.
 */
package com.brivania.metronome.ui.examplay

import android.content.Context
import android.media.MediaPlayer
import android.os.Build
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.calvolin.logger.ClayLogger
import com.calvolin.logger.Logger

class ExamPlayerState constructor(private val context: Context, private val asset: String) {

    private val logger: Logger = ClayLogger.logger { }

    /**
     * Built on first access, so it is created only once, and on API 34 and above it is given the
     * context.
     */
    val player: MediaPlayer by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            MediaPlayer(context)
        } else {
            MediaPlayer()
        }
    }

    var isPlaying by mutableStateOf(false)

    fun initial() {
        player.isLooping = true
        player.setOnPreparedListener {

        }
        val fd = context.assets.openFd("exam/$asset")
        player.setDataSource(fd.fileDescriptor, fd.startOffset, fd.length)
        // The player keeps its own copy of the descriptor.
        fd.close()
        player.prepare()
    }

    /**
     * Seeks to the start before starting, so playback begins from zero even after a pause midway.
     */
    fun rePlay() {
        player.seekTo(0)
        player.start()
        isPlaying = true
    }

    fun play() {
        player.start()
        isPlaying = true
    }

    fun pause() {
        player.pause()
        isPlaying = false
    }

    fun unInit() {
        isPlaying = false
        player.stop()
        player.release()
    }
}
