/*
 * Names the "pay" route that payGraph binds to PayScreen, plus a destination string.
 */
package com.brivania.metronome.user.navigation

import com.brivania.metronome.navigation.NavigationDestination

object PayNavigation : NavigationDestination {
    override val route: String = "pay"
    override val destination: String = "pay_destination"
}
