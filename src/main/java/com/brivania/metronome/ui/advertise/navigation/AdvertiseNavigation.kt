/*
 * Names the advertise screen's navigation route and destination as fixed strings for the
 * NavigationDestination contract.
 */
package com.brivania.metronome.ui.advertise.navigation

import com.brivania.metronome.navigation.NavigationDestination

object AdvertiseNavigation : NavigationDestination {
    override val route: String
        get() = "advertise"
    override val destination: String
        get() = "advertise_destination"
}
