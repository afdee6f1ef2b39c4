/*
 * Stores the typed tempo text in tempBpm as an integer, using 0 when the text does not parse, such
 * as empty or "12a".
 */
package com.brivania.metronome.ui.home

import androidx.compose.runtime.MutableIntState

internal class BpmTextChanged(
    private val tempBpm: MutableIntState
) : (String) -> Unit {
    override fun invoke(value: String) {
        tempBpm.intValue = value.toIntOrNull() ?: 0
    }
}
