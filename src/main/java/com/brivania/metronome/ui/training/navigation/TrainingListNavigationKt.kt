/*
 * Registers the training list screen in a navigation graph under TrainingListNavigation.route. It
 * passes the caller's back and level-list callbacks straight to TrainingListRoute, so the graph
 * owner decides where they lead.
 */
@file:JvmName("TrainingListNavigationKt")

package com.brivania.metronome.ui.training.navigation

import androidx.navigation.NavGraphBuilder
import com.google.accompanist.navigation.animation.composable
import com.brivania.metronome.ui.training.TrainingListRoute
import com.brivania.metronome.ui.training.TrainingType

fun NavGraphBuilder.trainingListGraph(
    navigateUp: () -> Unit,
    navigateToTrainingLevelList: (TrainingType) -> Unit
) {
    composable(route = TrainingListNavigation.route) {
        TrainingListRoute(
            navigateUp = navigateUp,
            navigateToTrainingLevelList = navigateToTrainingLevelList
        )
    }
}
