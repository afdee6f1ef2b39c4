/*
 * Writes each new text value into the mobile state that it wraps.
 */
package com.brivania.metronome.user.ui

import androidx.compose.runtime.MutableState

internal class MobileChangeHandler(
    private val mobileState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        mobileState.value = it
    }
}
