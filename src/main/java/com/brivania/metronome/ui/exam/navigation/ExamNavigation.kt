/*
 * Supplies the exam screen's route string, which examGraph registers, plus a separate destination
 * name.
 */
package com.brivania.metronome.ui.exam.navigation

import com.brivania.metronome.navigation.NavigationDestination

object ExamNavigation : NavigationDestination {
    override val route = "exam"
    override val destination = "exam_destination"
}
