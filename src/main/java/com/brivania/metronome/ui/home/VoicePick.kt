/*
 * Page state that marks the voice picker as open. SelectVoicePage sets this state.
 */
package com.brivania.metronome.ui.home

object VoicePick : MetronomePageState()
