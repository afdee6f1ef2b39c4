package com.brivania.metronome.ui.mine.navigation

import androidx.navigation.NavGraphBuilder
import com.google.accompanist.navigation.animation.composable
import com.brivania.metronome.ui.mine.FeedBackRoute

/**
 * Registers FeedBackRoute under the contact route, so contact leads to the message form.
 */
fun NavGraphBuilder.contactGraph(navigateUp: () -> Unit) {
    composable(route = ContactNavigation.route) {
        FeedBackRoute(navigateUp)
    }
}
