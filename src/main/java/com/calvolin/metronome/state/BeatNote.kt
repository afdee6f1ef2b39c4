/*
 * Holds a beat count, a note value and a subdivision choice together as one value.
 */
package com.calvolin.metronome.state

data class BeatNote(val beat: Int, val note: Int, val subdivisionBeat: Int) {
}
