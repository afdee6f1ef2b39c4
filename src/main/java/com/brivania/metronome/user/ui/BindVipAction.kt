/*
 * Zero-argument callback that requests VIP binding from the view model, then closes the bind
 * dialog.
 */
package com.brivania.metronome.user.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import com.brivania.metronome.user.BackendViewModel

internal class BindVipAction(
    private val viewModel: BackendViewModel,
    private val context: Context,
    private val bindDialogState: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        viewModel.bindVipState(context)
        // Runs only after bindVipState returns, so the dialog stays open if that call throws.
        bindDialogState.value = false
    }
}
