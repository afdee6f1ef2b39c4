/*
 * Defines the home screen's navigation route and destination names as constants.
 */
package com.brivania.metronome.ui.home.navigation

import com.brivania.metronome.navigation.NavigationDestination

object HomeNavigation : NavigationDestination {
    override val route = "home"
    override val destination = "home_destination"
}
