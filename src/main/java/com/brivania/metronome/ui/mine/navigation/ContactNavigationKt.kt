package com.brivania.metronome.ui.mine.navigation

import androidx.navigation.NavGraphBuilder
import com.google.accompanist.navigation.animation.composable
import com.brivania.metronome.ui.mine.FeedBackRoute

/**
 * Registers FeedBackRoute under the feedback route, so adding it alongside feedbackGraph registers
 * the same route twice.
 */
fun NavGraphBuilder.navigateToContact(navigateUp: () -> Unit) {
    composable(route = FeedBackNavigation.route) {
        FeedBackRoute(navigateUp)
    }
}
