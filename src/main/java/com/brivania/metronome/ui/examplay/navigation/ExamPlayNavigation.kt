/*
 * Defines the exam play screen route, whose single path segment carries the asset name;
 * createRoute fills it in and fromArgs reads it back, giving an empty string when it is absent.
 */
package com.brivania.metronome.ui.examplay.navigation

import androidx.navigation.NavBackStackEntry
import com.brivania.metronome.navigation.NavigationDestination

object ExamPlayNavigation : NavigationDestination {

    private const val ExamPlayAsset = "exam_play_asset"

    override val route: String = "exam_play/{$ExamPlayAsset}"

    fun createRoute(asset: String): String {
        return "exam_play/$asset"
    }

    fun fromArgs(entry: NavBackStackEntry): String {
        return entry.arguments?.getString(ExamPlayAsset) ?: ""
    }

    override val destination: String = "exam_play_destination"
}
