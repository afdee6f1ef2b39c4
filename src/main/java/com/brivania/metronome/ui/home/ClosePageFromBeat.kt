/*
 * Resets the shared page state to None, which leaves no picker open.
 */
package com.brivania.metronome.ui.home

import androidx.compose.runtime.MutableState

private class ClosePageFromBeat(
    private val pageState: MutableState<MetronomePageState>
) : () -> Unit {
    override fun invoke() {
        pageState.value = None
    }
}
