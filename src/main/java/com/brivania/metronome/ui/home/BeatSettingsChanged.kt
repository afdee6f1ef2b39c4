/*
 * Handles a result from the beat picker. It first closes the picker by setting the page state to
 * None. It then wraps the three values in ApplyBeatSettings and hands that to
 * homeVipState.withVip, so it never changes the player directly.
 */
package com.brivania.metronome.ui.home

import androidx.compose.runtime.MutableState
import com.calvolin.metronome.MetronomePlayerState
import com.brivania.metronome.ui.home.state.HomeVipState

private class BeatSettingsChanged(
    private val homeVipState: HomeVipState,
    private val pageState: MutableState<MetronomePageState>,
    private val metronomeState: MetronomePlayerState
) : (Int, Int, Int) -> Unit {
    override fun invoke(beat: Int, note: Int, subBeat: Int) {
        pageState.value = None
        homeVipState.withVip(ApplyBeatSettings(metronomeState, beat, note, subBeat))
    }
}
