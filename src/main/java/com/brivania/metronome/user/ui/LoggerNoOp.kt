package com.brivania.metronome.user.ui

// Empty lambda used when creating the screen's logger.
internal object LoggerNoOp : () -> Unit {
    /**
     * Does nothing; shared single instance.
     */
    override fun invoke() = Unit
}
