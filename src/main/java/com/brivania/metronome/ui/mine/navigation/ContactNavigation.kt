/*
 * Names the contact screen; its destination is the route plus a suffix, giving
 * "contact_destination".
 */
package com.brivania.metronome.ui.mine.navigation

import com.brivania.metronome.navigation.NavigationDestination

/**
 *
 * @desc 联系我们
 */
object ContactNavigation : NavigationDestination {
    /**
     * Registered by contactGraph.
     */
    override val route: String = "contact"
    override val destination: String = "${route}_destination"
}
