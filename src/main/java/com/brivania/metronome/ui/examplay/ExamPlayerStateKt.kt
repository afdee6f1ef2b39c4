/*
 * Creates an ExamPlayerState once per composition and ties the player's life to it, preparing it
 * when the effect enters and stopping and releasing it when the effect leaves.
 */
@file:JvmName("ExamPlayerStateKt")

package com.brivania.metronome.ui.examplay

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberExamPlayerState(asset: String): ExamPlayerState {
    val context = LocalContext.current
    val playState: ExamPlayerState = remember {
        ExamPlayerState(context, asset)
    }
    DisposableEffect(playState) {
        playState.initial()
        onDispose {
            playState.unInit()
        }
    }
    return playState
}
