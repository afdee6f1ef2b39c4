/*
 * Names the mine screen: route "mine", with destination "mine_destination".
 */
package com.brivania.metronome.ui.mine.navigation

import com.brivania.metronome.navigation.NavigationDestination

/**
 *
 * @desc 我的导航
 */
object MineNavigation : NavigationDestination{
    override val route: String = "mine"
    override val destination: String = "${route}_destination"
}
