/*
 * Copies each new text value into the confirmation-password state that it wraps.
 */
package com.brivania.metronome.user.ui

import androidx.compose.runtime.MutableState

internal class CheckPasswordChangeHandler(
    private val checkPasswordState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        checkPasswordState.value = it
    }
}
