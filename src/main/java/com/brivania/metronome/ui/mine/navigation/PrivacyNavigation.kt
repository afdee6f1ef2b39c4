/*
 * Routes the privacy screen with an integer type: createNavigationRoute writes the type into the
 * path, and fromNavArgs reads it back.
 */
package com.brivania.metronome.ui.mine.navigation

import androidx.navigation.NavBackStackEntry
import com.brivania.metronome.navigation.NavigationDestination

/**
 *
 * @desc 隐私协议导航类
 */
object PrivacyNavigation : NavigationDestination{

    override val route: String = "privacy/{$privacyTypeArg}"

    /**
     * Kept fixed because route holds a placeholder.
     */
    override val destination: String = "privacy_destination"

    fun createNavigationRoute(privacyType: Int): String {
        return "privacy/$privacyType"
    }

    const val privacyTypeArg = "privacy_type"

    fun fromNavArgs(entry: NavBackStackEntry): Int{
        // Gives 0 when the arguments or the key are missing.
        return entry.arguments?.getInt(privacyTypeArg, 0) ?: 0
    }
}
