/*
 * One click action that calls navigateUp and then navigateToRegister, always in that order.
 */
package com.brivania.metronome.user.ui

internal class NavigateUpAndToRegister(
    private val navigateUp: () -> Unit,
    private val navigateToRegister: () -> Unit
) : () -> Unit {
    override fun invoke() {
        navigateUp()
        navigateToRegister()
    }
}
