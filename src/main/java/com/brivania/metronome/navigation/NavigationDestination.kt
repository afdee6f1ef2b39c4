package com.brivania.metronome.navigation

/**
 * Interface to describe the navigation destinations for the application
 */
interface NavigationDestination {
    /**
     * Unique name to define the path for a composable
     */
    val route: String
    /**
     * Name of the destination.
     */
    val destination:String
}
