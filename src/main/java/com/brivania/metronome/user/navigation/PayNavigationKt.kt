/*
 * Adds the pay screen to a navigation graph and passes PayScreen a Hilt-provided BackendViewModel,
 * the app state's login status and the caller's navigation callbacks; JvmName fixes the class name
 * that Java code sees.
 */
@file:JvmName("PayNavigationKt")

package com.brivania.metronome.user.navigation

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.runtime.remember
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraphBuilder
import com.google.accompanist.navigation.animation.composable
import com.brivania.metronome.navigation.MyAppState
import com.brivania.metronome.user.BackendViewModel
import com.brivania.metronome.user.ui.PayScreen

@OptIn(ExperimentalAnimationApi::class, ExperimentalMaterialApi::class)
fun NavGraphBuilder.payGraph(
    appState: MyAppState,
    navigateUp: () -> Unit,
    navigateToPrivacy: (Int) -> Unit,
) {
    composable(route = PayNavigation.route) {
        val model: BackendViewModel = hiltViewModel()
        // Not remembered, so it is read again whenever this entry recomposes.
        val userLoggedIn = appState.isUserLoggedIn()
        // Remembered per appState, so PayScreen gets the same lambda across recompositions.
        val navigateToLogin: () -> Unit = remember(appState) { appState::navigateToLogin }
        PayScreen(model, navigateUp, navigateToPrivacy, userLoggedIn, navigateToLogin)
    }
}
