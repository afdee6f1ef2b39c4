/*
 * Lists subdivision presets as a tone count plus a tone pattern, exposed to Java under the class
 * name SubdivisionBeatKt. Each trailing comment gives the entry's count followed by how many of
 * its tones are not None.
 */
@file:JvmName("SubdivisionBeatKt")

package com.calvolin.metronome.state

val subdivisionList = listOf(
    SubdivisionBeat(1, listOf(Tone.High)),   // 1:1
    SubdivisionBeat(2, listOf(Tone.High, Tone.High)),  // 2:2
    SubdivisionBeat(2, listOf(Tone.None, Tone.High)),  // 2:1
    SubdivisionBeat(3, listOf(Tone.High, Tone.High, Tone.High)),  // 3:3
    SubdivisionBeat(3, listOf(Tone.High, Tone.High, Tone.High)),  // 3:3
    SubdivisionBeat(3, listOf(Tone.High, Tone.High, Tone.High)),  // 3:3
    SubdivisionBeat(3, listOf(Tone.High, Tone.High, Tone.High)),  // 3:3
    SubdivisionBeat(3, listOf(Tone.High, Tone.High, Tone.High))   // 3:3
)
