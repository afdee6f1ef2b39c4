/*
 * Describes a subdivision as a tone count and its tones. The tones are all Low unless given.
 */
package com.calvolin.metronome.state

data class SubdivisionBeat(val count: Int, val toneList: List<Tone> = List(count) { Tone.Low })
