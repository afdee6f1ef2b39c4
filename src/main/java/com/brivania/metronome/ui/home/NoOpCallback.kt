/*
 * A callback that does nothing, for places that need a () -> Unit.
 */
package com.brivania.metronome.ui.home

private object NoOpCallback : () -> Unit {
    override fun invoke() = Unit
}
