/*
 * Shared no-op callback: invoking it does nothing and returns Unit.
 */
package com.brivania.metronome.user.ui

internal object BindingDialogEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
