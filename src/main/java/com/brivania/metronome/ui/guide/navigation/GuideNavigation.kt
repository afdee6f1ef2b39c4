/*
 * Route and destination strings that identify the guide screen in navigation.
 */
package com.brivania.metronome.ui.guide.navigation

import com.brivania.metronome.navigation.NavigationDestination

object GuideNavigation : NavigationDestination {
    override val route = "guide"
    override val destination = "guide_destination"
}
