/*
 * Two training modes and their integer codes for navigation routes: Listener is 0 and Follow is 1,
 * and fromInt turns any other index into Follow.
 */
package com.brivania.metronome.ui.training

sealed class TrainingType {
    object Listener : TrainingType()
    object Follow : TrainingType()

    companion object {
        fun fromInt(index: Int): TrainingType {
            return when (index) {
                0 -> Listener
                else -> Follow
            }
        }

        fun toInt(type: TrainingType): Int {
            return when (type) {
                Follow -> 1
                Listener -> 0
            }
        }
    }
}
