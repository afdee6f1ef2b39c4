/*
 * Defines four tone levels and the cycle that changed follows: None, Low, Mid, High, then back to
 * None.
 */
package com.calvolin.metronome.state

sealed class Tone {
    object None : Tone()
    object Low : Tone()
    object Mid : Tone()
    object High : Tone()

    fun changed(): Tone {
        return when (this) {
            None -> Low
            Low -> Mid
            Mid -> High
            High -> None
        }
    }
}
