/*
 * Groups the slot contents the beat picker uses: Material close and check icons, and row renderers
 * that show an integer.
 */
package com.brivania.metronome.ui.home.picker.beat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object BeatPickerContents {
    internal val closeIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Close, contentDescription = "Close")
    }

    internal val checkIcon: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Check, contentDescription = "Close")
    }

    /**
     * Each wheel row shows its number as text.
     */
    internal val beatText: @Composable LazyItemScope.(Int) -> Unit = { beat ->
        Text(beat.toString())
    }

    /**
     * Shows a note value as plain text, the same way beatText shows a beat.
     */
    internal val noteText: @Composable LazyItemScope.(Int) -> Unit = { note ->
        Text(note.toString())
    }
}
