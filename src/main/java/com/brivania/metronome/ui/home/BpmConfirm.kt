/*
 * Confirm action for typed tempo entry. It reads tempBpm, limits the value to the range MIN_BPM to
 * MAX_BPM, passes the result to onInput and then calls onDismiss.
 */
package com.brivania.metronome.ui.home

import androidx.compose.runtime.MutableIntState
import com.brivania.metronome.ui.home.widget.MAX_BPM
import com.brivania.metronome.ui.home.widget.MIN_BPM

internal class BpmConfirm(
    private val onInput: (Int) -> Unit,
    private val onDismiss: () -> Unit,
    private val tempBpm: MutableIntState
) : () -> Unit {
    override fun invoke() {
        // Clamp the entered tempo to the 20..400 range
        val bpm = if (tempBpm.intValue > MAX_BPM) {
            MAX_BPM
        } else if (tempBpm.intValue < MIN_BPM) {
            MIN_BPM
        } else {
            tempBpm.intValue
        }
        // For example, an entry of 0 reaches onInput as MIN_BPM. BpmTextChanged stores 0 for text
        // that does not parse.
        onInput(bpm)
        onDismiss()
    }
}
