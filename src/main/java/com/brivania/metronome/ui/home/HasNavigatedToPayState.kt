/*
 * Creates a new Compose boolean state that starts at false each time it is invoked.
 */
package com.brivania.metronome.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

private object HasNavigatedToPayState : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(false)
}
