/*
 * Adds the about screen to a navigation graph under AboutNavigation.route, handing the caller's
 * back action to it.
 */
package com.brivania.metronome.ui.mine.navigation

import androidx.navigation.NavGraphBuilder
import com.google.accompanist.navigation.animation.composable
import com.brivania.metronome.ui.mine.AboutRoute

fun NavGraphBuilder.aboutGraph(navigateUp: () -> Unit) {
    composable(
        route = AboutNavigation.route,
    ) {
        AboutRoute(navigateUp)
    }
}
