/*
 * Registers the exam play screen in the navigation graph, passing the asset read from the back
 * stack entry and the navigate-up callback to ExamPlayRoute.
 */
@file:JvmName("ExamPlayNavigationKt")

package com.brivania.metronome.ui.examplay.navigation

import androidx.navigation.NavGraphBuilder
import com.google.accompanist.navigation.animation.composable
import com.brivania.metronome.ui.examplay.ExamPlayRoute

fun NavGraphBuilder.examPlayGraph(navigateUp: () -> Unit) {
    composable(route = ExamPlayNavigation.route) {
        ExamPlayRoute(asset = ExamPlayNavigation.fromArgs(it), navigateUp = navigateUp)
    }
}
