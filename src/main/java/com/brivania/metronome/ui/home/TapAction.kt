/*
 * Forwards each invocation to the player state's userTap.
 */
package com.brivania.metronome.ui.home

import com.calvolin.metronome.MetronomePlayerState

private class TapAction(
    private val metronomeState: MetronomePlayerState
) : () -> Unit {
    override fun invoke() {
        metronomeState.userTap()
    }
}
