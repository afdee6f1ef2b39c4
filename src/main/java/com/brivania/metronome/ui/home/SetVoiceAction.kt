/*
 * Sets the player's currentVoice to the voice captured at construction each time it is invoked.
 */
package com.brivania.metronome.ui.home

import com.calvolin.metronome.MetronomePlayerState
import com.calvolin.metronome.state.Voice

internal class SetVoiceAction(
    private val metronomeState: MetronomePlayerState,
    private val voice: Voice
) : () -> Unit {
    override fun invoke() {
        metronomeState.currentVoice = voice
    }
}
