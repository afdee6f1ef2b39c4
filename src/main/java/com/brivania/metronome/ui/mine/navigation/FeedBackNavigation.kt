/*
 * Names the feedback screen with route "feedback", so its destination works out to
 * "feedback_destination".
 */
package com.brivania.metronome.ui.mine.navigation

import com.brivania.metronome.navigation.NavigationDestination

object FeedBackNavigation : NavigationDestination {
    /**
     * Registered by feedbackGraph.
     */
    override val route: String = "feedback"
    override val destination: String = "${route}_destination"
}
