/*
 * Registers FeedBackRoute at the "feedback" route and passes navigateUp through unchanged as the
 * screen's back action.
 */
package com.brivania.metronome.ui.mine.navigation

import androidx.navigation.NavGraphBuilder
import com.google.accompanist.navigation.animation.composable
import com.brivania.metronome.ui.mine.FeedBackRoute

fun NavGraphBuilder.feedbackGraph(navigateUp: () -> Unit) {
    composable(
        route = FeedBackNavigation.route,
    ) {
        FeedBackRoute(navigateUp)
    }
}
