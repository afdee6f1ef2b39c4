/*
 * No-op callback object for the pay screen: invoking it does nothing.
 */
package com.brivania.metronome.user.ui

internal object PayScreenEmptyAction : () -> Unit {
    override fun invoke() = Unit
}
