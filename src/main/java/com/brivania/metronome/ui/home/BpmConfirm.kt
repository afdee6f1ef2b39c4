package com.brivania.metronome.ui.home

import androidx.compose.runtime.MutableIntState

/**
 * Confirms the typed tempo, clamping before reporting and then dismissing.
 */
internal class BpmConfirm(
    private val onInput: (Int) -> Unit,
    private val onDismiss: () -> Unit,
    private val tempBpm: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // Clamp the entered tempo to the 20..400 range
        val bpm = if (tempBpm.intValue > 400) {
            400
        } else if (tempBpm.intValue < 20) {
            20
        } else {
            tempBpm.intValue
        }
        // Report before dismissing so the value is applied while the dialog still exists.
        onInput(bpm)
        onDismiss()
    }
}
