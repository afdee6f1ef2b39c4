/*
 * Names the "forget" route that userGraph registers ForgetScreen under, plus a destination string.
 */
package com.brivania.metronome.user.navigation

import com.brivania.metronome.navigation.NavigationDestination

object ForgetNavigation : NavigationDestination {
    override val route: String = "forget"
    override val destination: String = "forget_destination"
}
