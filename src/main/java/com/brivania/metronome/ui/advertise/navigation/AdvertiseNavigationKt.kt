/*
 * Registers the advertise screen in a navigation graph and passes the caller's three navigation
 * callbacks unchanged to AdvertiseRoute.
 */
package com.brivania.metronome.ui.advertise.navigation

import androidx.navigation.NavGraphBuilder
import com.google.accompanist.navigation.animation.composable
import com.brivania.metronome.ui.advertise.AdvertiseRoute

fun NavGraphBuilder.advertiseGraph(
    navigateToHome: (String) -> Unit,
    navigateToGuide: () -> Unit,
    navigateToPrivacy: (type: Int) -> Unit,
) {
    // Keyed by AdvertiseNavigation.route, so navigating to that route shows this screen.
    composable(AdvertiseNavigation.route) {
        AdvertiseRoute(
            navigateToHome = navigateToHome,
            navigateToGuide = navigateToGuide,
            navigateToPrivacy = navigateToPrivacy
        )
    }
}
