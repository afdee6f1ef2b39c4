/*
 * Names the about screen: route "about", with destination derived as "about_destination".
 */
package com.brivania.metronome.ui.mine.navigation

import com.brivania.metronome.navigation.NavigationDestination

/**
 *
 * @desc 关于我们导航
 */
object AboutNavigation : NavigationDestination {
    override val route: String = "about"
    override val destination: String = "${route}_destination"
}
