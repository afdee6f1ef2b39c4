package com.brivania.metronome.ui.home

/**
 * Callback that does nothing.
 */
private object NoOpLogger : () -> Unit {
    override fun invoke() = Unit
}
