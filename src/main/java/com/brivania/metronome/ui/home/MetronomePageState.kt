package com.brivania.metronome.ui.home

/**
 * Which picker page covers the home screen; None means none.
 */
sealed class MetronomePageState

/**
 * Page state while no picker is open.
 */
object None : MetronomePageState()
