/*
 * Pairs each of two extra sound assets with a mutable index that starts at 0.
 */
package com.calvolin.metronome.state

sealed class SpecialSound(val asset: String, var index: Int) {
    object Bad: SpecialSound("wav/bad.mp3", 0)
    object Great: SpecialSound("wav/great.mp3", 0)
}
