package com.brivania.metronome.ui.home

import androidx.compose.runtime.MutableState

/**
 * Opens the voice picker by switching the page state.
 */
private class SelectVoicePage(
    private val pageState: MutableState<MetronomePageState>
) : () -> Unit {
    override fun invoke() {
        pageState.value = VoicePick
    }
}

/**
 * The top bar's navigation button: opens the voice picker.
 */
fun MutableState<MetronomePageState>.openVoicePicker() = SelectVoicePage(this).invoke()
