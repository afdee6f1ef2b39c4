/*
 * Names the "login" route that userGraph binds to LoginScreen, with a separate destination string.
 */
package com.brivania.metronome.user.navigation

import com.brivania.metronome.navigation.NavigationDestination

object LoginNavigation : NavigationDestination {
    override val route: String = "login"
    override val destination: String = "login_destination"
}
