package com.brivania.metronome.ui.mine.navigation

import com.brivania.metronome.navigation.NavigationDestination

object FeedBackNavigation : NavigationDestination {
    /**
     * Shared by both feedbackGraph and navigateToContact as their registered route.
     */
    override val route: String = "feedback"
    override val destination: String = "${route}_destination"
}
