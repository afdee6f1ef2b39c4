/*
 * A callable that writes a chosen beat, note and sub-beat into the metronome player state, in that
 * order, each through its own change call.
 */
package com.brivania.metronome.ui.home

import com.calvolin.metronome.MetronomePlayerState

internal class ApplyBeatSettings(
    private val metronomeState: MetronomePlayerState,
    private val beat: Int,
    private val note: Int,
    private val subBeat: Int
) : () -> Unit {
    override fun invoke() {
        metronomeState.changeBeat(beat)
        metronomeState.changeNote(note)
        metronomeState.changeSubBeat(subBeat)
    }
}
