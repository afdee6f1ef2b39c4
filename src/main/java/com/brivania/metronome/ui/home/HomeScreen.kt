/*
 * Entry composable for the home route. It fills the available size with MetronomePage and forwards
 * all four navigation callbacks to it by name, adding no logic of its own.
 */
package com.brivania.metronome.ui.home

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun HomeRoute(
    navigateToMine: () -> Unit,
    navigateToPay: () -> Unit,
    navigateToExam: () -> Unit,
    navigateToTrainingList: () -> Unit
) {
    MetronomePage(
        modifier = Modifier.fillMaxSize(),
        navigateToExam = navigateToExam,
        navigateToMine = navigateToMine,
        navigateToTrainingList = navigateToTrainingList,
        navigateToPay = navigateToPay
    )
}
