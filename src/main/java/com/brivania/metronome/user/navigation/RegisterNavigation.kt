/*
 * Names the "register" route that userGraph binds to RegisterScreen, plus a destination string.
 */
package com.brivania.metronome.user.navigation

import com.brivania.metronome.navigation.NavigationDestination

object RegisterNavigation : NavigationDestination {
    override val route: String = "register"
    override val destination: String = "register_destination"
}
