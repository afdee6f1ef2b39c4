/*
 * Adds the guide screen to a navigation graph under GuideNavigation.route using the animated
 * composable, and passes the home-navigation callback to GuideRoute unchanged.
 */
package com.brivania.metronome.ui.guide.navigation

import com.google.accompanist.navigation.animation.composable
import com.brivania.metronome.ui.guide.GuideRoute
import androidx.navigation.NavGraphBuilder

fun NavGraphBuilder.guideGraph(
    navigateToHome: (String) -> Unit
) {
    composable(GuideNavigation.route) {
        GuideRoute(navigateToHome = navigateToHome)
    }
}
