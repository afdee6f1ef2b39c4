package com.brivania.metronome.ui.training.navigation

import androidx.navigation.NavBackStackEntry
import com.brivania.metronome.navigation.NavigationDestination
import com.brivania.metronome.ui.training.TrainingType

object TrainingNavigation : NavigationDestination {
    /**
     * createRoute must keep these names, order and separators so a built route matches this
     * template.
     */
    override val route: String = "$ROOT_BACKSTACK_NAME?$TypeKey={$TypeKey}?$LevelKey={$LevelKey}"
    override val destination: String = "training_destination"

    /**
     * Describes the training screen destination, whose route carries a training type and a level
     * as query-style arguments. The type is written through TrainingType.toInt and the level as
     * given, then typeFromArgs and levelFromArgs read them back.
     */
    fun createRoute(trainingType: TrainingType, level: Int): String {
        val typeArg = "$TypeKey=${TrainingType.toInt(trainingType)}"
        val levelArg = "$LevelKey=$level"
        return "$ROOT_BACKSTACK_NAME?$typeArg?$levelArg"
    }

    fun typeFromArgs(entry: NavBackStackEntry): TrainingType {
        val index = entry.arguments?.getInt(TypeKey) ?: 0
        return TrainingType.fromInt(index)
    }

    fun levelFromArgs(entry: NavBackStackEntry): Int {
        // A missing argument bundle gives level 0.
        return entry.arguments?.getInt(LevelKey) ?: 0
    }

    private const val ROOT_BACKSTACK_NAME = "training"
    const val TypeKey = "type_key"
    const val LevelKey = "level_key"
}
