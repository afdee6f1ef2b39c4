@file:JvmName("TrainingLevelListNavigationKt")

package com.brivania.metronome.ui.training.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.google.accompanist.navigation.animation.composable
import com.brivania.metronome.ui.training.TrainingLevelListRoute
import com.brivania.metronome.ui.training.TrainingType

fun NavGraphBuilder.trainingLevelListGraph(
    navigateUp: () -> Unit,
    navigateToTraining: (TrainingType, Int) -> Unit
) {
    // The training type travels as an Int path argument and is read back through fromArgs.
    composable(
        route = TrainingLevelListNavigation.route,
        arguments = listOf(
            navArgument(TrainingLevelListNavigation.TrainingTypeKey) { type = NavType.IntType }
        )
    ) {
        TrainingLevelListRoute(
            trainingType = TrainingLevelListNavigation.fromArgs(it),
            navigateUp = navigateUp,
            navigateToTraining = navigateToTraining
        )
    }
}
