/*
 * Pairs a display name with the .mid file name it refers to.
 */
package com.brivania.metronome.ui.exam

data class ExamValue(
    val name: String,
    val asset: String,
)
