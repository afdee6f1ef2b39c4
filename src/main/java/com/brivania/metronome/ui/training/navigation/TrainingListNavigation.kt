/*
 * Destination for the training list screen, with a fixed route that takes no arguments.
 */
package com.brivania.metronome.ui.training.navigation

import com.brivania.metronome.navigation.NavigationDestination

object TrainingListNavigation : NavigationDestination {
    override val route: String = ROOT_BACKSTACK_NAME
    override val destination: String = "training_list_destination"

    private const val ROOT_BACKSTACK_NAME = "training_list"
}
