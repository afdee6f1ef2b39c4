/*
 * Builds the mine screen's graph entry by passing every navigation callback straight to MineRoute,
 * so whoever builds the graph decides where each action leads.
 */
package com.brivania.metronome.ui.mine.navigation

import androidx.navigation.NavGraphBuilder
import com.google.accompanist.navigation.animation.composable
import com.brivania.metronome.ui.mine.MineRoute

/**
 * navigateToPrivacy takes an Int, the same type PrivacyNavigation.createNavigationRoute needs to
 * build a privacy route.
 */
fun NavGraphBuilder.mineGraph(
    navigateUp: () -> Unit,
    navigateToFeedBack: () -> Unit,
    navigateToAboutUs: () -> Unit,
    navigateToPrivacy: (Int) -> Unit,
    navigateToLogin: () -> Unit,
    navigateToContact: () -> Unit,
) {
    composable(route = MineNavigation.route) {
        MineRoute(
            navigateUp = navigateUp,
            navigateToFeedBack = navigateToFeedBack,
            navigateToAboutUs = navigateToAboutUs,
            navigateToPrivacy = navigateToPrivacy,
            navigateToLogin = navigateToLogin,
            navigateToContact = navigateToContact
        )
    }
}
