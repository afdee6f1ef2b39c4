package com.brivania.metronome.user.ui

// Empty lambda handed to ClayLogger.logger: its class name becomes the pay screen logger's tag.
internal object PayScreenLogTag : () -> Unit {
    /**
     * Does nothing; shared single instance.
     */
    override fun invoke() = Unit
}
