/*
 * Callback that closes the bind dialog by setting its shared flag false.
 */
package com.brivania.metronome.user.ui

import androidx.compose.runtime.MutableState

internal class HideBindDialogAction(
    private val bindDialogState: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        bindDialogState.value = false
    }
}
