package com.brivania.metronome.user.ui

import androidx.compose.runtime.Composable

/**
 * Emits nothing, so any slot given this lambda stays empty.
 */
private val lambda1: @Composable () -> Unit = {
}
