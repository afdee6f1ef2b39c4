/*
 * Describes the level-list screen destination, whose route carries the training type as an integer
 * path segment. createRoute fills that segment with TrainingType.toInt, and fromArgs reads it back
 * from a back stack entry.
 */
package com.brivania.metronome.ui.training.navigation

import androidx.navigation.NavBackStackEntry
import com.brivania.metronome.navigation.NavigationDestination
import com.brivania.metronome.ui.training.TrainingType

object TrainingLevelListNavigation : NavigationDestination {
    override val route: String = "$ROOT_BACKSTACK_NAME/{$TrainingTypeKey}"
    override val destination: String = "training_listener_level_destination"

    fun createRoute(type: TrainingType): String {
        return "$ROOT_BACKSTACK_NAME/${TrainingType.toInt(type)}"
    }

    fun fromArgs(entry: NavBackStackEntry): TrainingType {
        // A missing argument bundle falls back to 0, which fromInt maps to Listener.
        val index = entry.arguments?.getInt(TrainingTypeKey) ?: 0
        return TrainingType.fromInt(index)
    }

    private const val ROOT_BACKSTACK_NAME = "training_level_list"
    const val TrainingTypeKey = "${ROOT_BACKSTACK_NAME}_type_key"
}
