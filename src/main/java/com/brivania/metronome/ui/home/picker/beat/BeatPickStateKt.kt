/*
 * Creates a BeatPickState during composition, taking the Context from LocalContext.
 */
package com.brivania.metronome.ui.home.picker.beat

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import com.calvolin.metronome.state.BeatNote

@Composable
fun rememberBeatPickState(
    beatNote: BeatNote,
    onBeatNotePick: (BeatNote) -> Unit
): BeatPickState {
    val context = LocalContext.current

    // remember has no keys, so the first beatNote and callback stay in use on later
    // recompositions.
    return remember {
        BeatPickState(context, beatNote, onBeatNotePick)
    }
}
