/*
 * Defines the route and destination strings for one-click login as a NavigationDestination
 * singleton.
 */
package com.brivania.metronome.user.navigation

import com.brivania.metronome.navigation.NavigationDestination

object OneClickLoginNavigation : NavigationDestination {
    override val route: String = "one_click_login"
    override val destination: String = "one_click_login_destination"
}
