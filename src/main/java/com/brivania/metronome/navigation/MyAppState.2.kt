package com.brivania.metronome.navigation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import com.google.accompanist.navigation.animation.rememberAnimatedNavController

@Composable
fun rememberMyAppState(): MyAppState {
    val context = LocalContext.current
    val navController = rememberAnimatedNavController()
    val coroutineScope = rememberCoroutineScope()

    // A new MyAppState is built on each recomposition, but remember keeps only the first one, and
    // initState runs once on that same first instance.
    val appState = MyAppState(context,navController, coroutineScope)

    LaunchedEffect(Unit) {
        appState.initState()
    }

    return remember { appState }
}
