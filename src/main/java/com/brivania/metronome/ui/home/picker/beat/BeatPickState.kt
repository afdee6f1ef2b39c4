/*
 * Holds the beat picker's current beat, note value and subdivision as Compose state, starting from
 * a BeatNote. Each change method updates its field only when the new value differs. It then
 * reports the full combination through onBeatNotePick, so repeating the same value never fires the
 * callback.
 */
package com.brivania.metronome.ui.home.picker.beat

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.calvolin.metronome.state.BeatNote

class BeatPickState(
    private val context: Context,
    beatNote: BeatNote,
    private val onBeatNotePick: (BeatNote) -> Unit
) {
    var currentBeat: Int by mutableStateOf(beatNote.beat)

    var currentNote: Int by mutableStateOf(beatNote.note)

    var currentSubBeat: Int by mutableStateOf(beatNote.subdivisionBeat)

    fun changeBeat(beat: Int) {
        if (beat != currentBeat) {
            currentBeat = beat
            onBeatNotePick(BeatNote(currentBeat, currentNote, currentSubBeat))
        }
    }

    fun changeNote(note: Int) {
        if (note != currentNote) {
            currentNote = note
            // A new note value resets the subdivision to 0 because subdivision indices belong to
            // one note's image set, as in obtainNoteAsset.
            currentSubBeat = 0
            onBeatNotePick(BeatNote(currentBeat, currentNote, currentSubBeat))
        }
    }

    fun changeSubBeat(subBeat: Int) {
        if (subBeat != currentSubBeat) {
            currentSubBeat = subBeat
            onBeatNotePick(BeatNote(currentBeat, currentNote, currentSubBeat))
        }
    }
}
