/*
 * Splash destination: Normal until jumpNext picks Guide (first launch) or Home.
 */
package com.brivania.metronome.ui.advertise

sealed class JumpState {
    object Guide : JumpState()

    object Home : JumpState()

    object Normal : JumpState()
}
