@file:JvmName("TrainingNavigationKt")

package com.brivania.metronome.ui.training.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.google.accompanist.navigation.animation.composable
import com.brivania.metronome.ui.training.TrainingRoute

fun NavGraphBuilder.trainingGraph(navigateUp: () -> Unit) {
    // Type and level are Int arguments of the route; typeFromArgs and levelFromArgs read them back.
    composable(
        route = TrainingNavigation.route,
        arguments = listOf(
            navArgument(TrainingNavigation.TypeKey) { type = NavType.IntType },
            navArgument(TrainingNavigation.LevelKey) { type = NavType.IntType }
        )
    ) {
        TrainingRoute(
            trainingType = TrainingNavigation.typeFromArgs(it),
            level = TrainingNavigation.levelFromArgs(it),
            navigateUp = navigateUp
        )
    }
}
