/*
 * Passes a voice straight to the player state's voicePreview. Unlike VoiceSelected, it does not go
 * through withVip or SetVoiceAction.
 */
package com.brivania.metronome.ui.home

import com.calvolin.metronome.MetronomePlayerState
import com.calvolin.metronome.state.Voice

private class VoicePreview(
    private val metronomeState: MetronomePlayerState
) : (Voice) -> Unit {
    override fun invoke(voice: Voice) {
        metronomeState.voicePreview(voice)
    }
}
