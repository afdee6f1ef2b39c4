/*
 * Handles a chosen voice. Instead of setting it on the player directly, it wraps the voice in
 * SetVoiceAction and passes that to homeVipState.withVip.
 */
package com.brivania.metronome.ui.home

import com.calvolin.metronome.MetronomePlayerState
import com.calvolin.metronome.state.Voice
import com.brivania.metronome.ui.home.state.HomeVipState

private class VoiceSelected(
    private val homeVipState: HomeVipState,
    private val metronomeState: MetronomePlayerState
) : (Voice) -> Unit {
    override fun invoke(voice: Voice) {
        homeVipState.withVip(SetVoiceAction(metronomeState, voice))
    }
}
