/*
 * Builds a random tap pattern for a level: three groups of four taps, each randomly left or right.
 */
package com.brivania.metronome.ui.training.repository

import kotlin.random.Random

object TrainingRepository {

    fun obtainTrainingByLevel(level: Int): List<List<TrainingTapValue>> {
        return when {
            // Up to level 10, negative levels included, every tap is a group start.
            level <= 10 -> (1..3).map {
                (1..4).map {
                    TrainingTapValue(
                        isLeft = Random.nextBoolean(),
                        isStart = true
                    )
                }
            }
            level <= 20 -> {
                (1..3).map {
                    // For levels 11 to 20, the taps after the first share this one flag per group;
                    // above level 20, each of those taps draws its own flag.
                    val randomBool = Random.nextBoolean()
                    (1..4).mapIndexed { index, _ ->
                        TrainingTapValue(
                            isLeft = Random.nextBoolean(),
                            isStart = if (index == 0) true else randomBool
                        )
                    }
                }
            }
            else -> (1..3).map {
                (1..4).mapIndexed { index, _ ->
                    TrainingTapValue(
                        isLeft = Random.nextBoolean(),
                        isStart = if (index == 0) true else Random.nextBoolean()
                    )
                }
            }
        }
    }
}
