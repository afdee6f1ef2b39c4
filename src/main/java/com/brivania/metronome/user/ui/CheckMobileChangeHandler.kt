/*
 * Copies each new text value into the confirmation-mobile state that it wraps.
 */
package com.brivania.metronome.user.ui

import androidx.compose.runtime.MutableState

internal class CheckMobileChangeHandler(
    private val checkMobileState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        checkMobileState.value = it
    }
}
