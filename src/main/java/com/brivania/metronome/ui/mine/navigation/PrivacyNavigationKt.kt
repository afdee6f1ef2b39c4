package com.brivania.metronome.ui.mine.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.google.accompanist.navigation.animation.composable
import com.brivania.metronome.ui.mine.PrivacyRoute

/**
 * Registers the privacy screen; the privacy type is an Int route argument read by fromNavArgs.
 */
fun NavGraphBuilder.privacyGraph(navigateUp: () -> Unit) {
    composable(
        route = PrivacyNavigation.route,
        arguments = listOf(
            navArgument(PrivacyNavigation.privacyTypeArg) { type = NavType.IntType }
        )
    ) {
        PrivacyRoute(type = PrivacyNavigation.fromNavArgs(it), navigateUp = navigateUp)
    }
}
