package com.brivania.metronome.ui.training.repository

/**
 * Both fields default to true, which means a left tap that starts a group.
 */
data class TrainingTapValue(
    val isLeft: Boolean = true, // true - left, false - right
    val isStart: Boolean = true // true - first in group
)
