/*
 * Registers ExamRoute under ExamNavigation.route and forwards the caller's navigation callbacks to
 * it.
 */
package com.brivania.metronome.ui.exam.navigation

import androidx.navigation.NavGraphBuilder
import com.google.accompanist.navigation.animation.composable
import com.brivania.metronome.ui.exam.ExamRoute

fun NavGraphBuilder.examGraph(
    navigateUp: () -> Unit,
    navigateToPay: () -> Unit,
    navigateToExamPlay: (String) -> Unit,
) {
    composable(route = ExamNavigation.route) {
        // Arguments follow ExamRoute's order, exam-play before pay, not this function's parameter
        // order.
        ExamRoute(navigateUp, navigateToExamPlay, navigateToPay)
    }
}
