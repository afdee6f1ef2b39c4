/*
 * Builds one HomeVipState per composition and starts its preference collection in a
 * LaunchedEffect, which is cancelled when the caller leaves the composition.
 */
@file:JvmName("HomeVipStateKt")

package com.brivania.metronome.ui.home.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext

@Composable
fun rememberHomeVipState(navigateToVipPage: () -> Unit): HomeVipState {
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()
    // remember has no keys, so the navigateToVipPage from the first composition is the one kept.
    val state = remember {
        HomeVipState(context, coroutineScope.coroutineContext, navigateToVipPage)
    }
    LaunchedEffect(state) { state.initState() }
    return state
}
