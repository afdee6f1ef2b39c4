/*
 * Registers the home screen on a navigation graph. It shows HomeRoute at HomeNavigation's route
 * and passes it the caller's four navigation callbacks.
 */
package com.brivania.metronome.ui.home.navigation

import androidx.navigation.NavGraphBuilder
import com.google.accompanist.navigation.animation.composable
import com.brivania.metronome.ui.home.HomeRoute

fun NavGraphBuilder.homeGraph(
    navigateToMine: () -> Unit,
    navigateToPay: () -> Unit,
    navigateToExam: () -> Unit,
    navigateToTrainingList: () -> Unit
) {
    // This composable comes from Accompanist's navigation-animation library, not from
    // navigation-compose.
    composable(
        route = HomeNavigation.route
    ) {
        HomeRoute(navigateToMine, navigateToPay, navigateToExam, navigateToTrainingList)
    }
}
