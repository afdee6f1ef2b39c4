/*
 * Page state that marks the beat picker as the open picker.
 */
package com.brivania.metronome.ui.home

object BeatPick : MetronomePageState()
