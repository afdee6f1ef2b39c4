package com.calvolin.metronome

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberMetronomePlayerState(): MetronomePlayerState {
    val context = LocalContext.current
    val gmain = rememberCoroutineScope()
    // A new state object is built on every recomposition, but remember keeps only the first one.
    val state = MetronomePlayerState(context, gmain.coroutineContext)
    // Keyed on Unit, so initial() runs once, when the composable enters the composition.
    LaunchedEffect(Unit) {
        state.initial()
    }
    return remember { state }
}

/**
 * Reads the whole asset into memory before handing the bytes to the native loader.
 */
internal fun MetronomePlayer.loadAudio(context: Context, asset: String): Int {
    val afd = context.assets.openFd(asset)
    val input = afd.createInputStream()
    val bytes = input.readBytes()
    val indx = this.loadAudioBytes(bytes)
    // The streams are closed only after a successful load; if openFd or loading throws, they are
    // left open.
    input.close()
    afd.close()
    return indx
}
