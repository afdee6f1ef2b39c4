/*
 * Pairs a picker image's unselected and selected asset paths.
 */
package com.brivania.metronome.ui.home.picker.beat

data class BeatPickValue(val normalAsset: String, val pickAsset: String)
