package com.brivania.metronome.ui.examplay

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Replay
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

// Shared icon contents for the exam play screen; the screen draws its own icons and reads neither.
internal object ExamPlayIcons {
    /**
     * These are single shared instances. Because they are vars, reassigning one changes every
     * caller that reads it afterward.
     */
    internal var backIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.ArrowBack, contentDescription = "Back")
    }

    internal var replayIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Replay, contentDescription = "Play")
    }
}
