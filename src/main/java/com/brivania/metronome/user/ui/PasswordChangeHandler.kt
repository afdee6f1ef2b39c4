/*
 * Writes each new text value into the password state that it wraps.
 */
package com.brivania.metronome.user.ui

import androidx.compose.runtime.MutableState

internal class PasswordChangeHandler(
    private val passwordState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        passwordState.value = it
    }
}
