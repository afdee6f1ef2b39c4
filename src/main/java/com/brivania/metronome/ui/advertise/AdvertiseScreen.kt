/*
 * Shows a dark full-screen page with the launcher icon near the bottom, and then a view that the
 * view model supplies once it is ready. While the page is shown, the navigation bar is hidden. The
 * page asks the view model to prepare that view at the screen's pixel height, then watches the
 * view model's jump state to leave for the guide or home route. The policy dialog appears whenever
 * the policy state is true.
 */
package com.brivania.metronome.ui.advertise

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.hilt.navigation.compose.hiltViewModel
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.brivania.metronome.R
import com.brivania.metronome.ui.advertise.navigation.AdvertiseNavigation
import com.brivania.metronome.ui.dialog.PolicyDialog

@Composable
fun AdvertiseRoute(
    viewModel: AdvertiseViewModel = hiltViewModel(),
    navigateToHome: (String) -> Unit,
    navigateToGuide: () -> Unit,
    navigateToPrivacy: (Int) -> Unit,
) {
    val controller = rememberSystemUiController()
    // Keyed on Unit, this runs once when the page enters composition. On dispose it shows the
    // status bar as well as the navigation bar, although only the navigation bar is hidden here.
    DisposableEffect(Unit) {
        controller.isNavigationBarVisible = false
        onDispose {
            controller.isStatusBarVisible = true
            controller.isNavigationBarVisible = true
        }
    }
    val context = LocalContext.current
    val adViewState = viewModel.adViewState
    val policyState = viewModel.policyState
    val jumpNextState = viewModel.jumpNextState
    val density = LocalDensity.current
    // Reruns every time the jump value changes. Any value other than Guide or Home does nothing,
    // so the page stays until one of those two arrives.
    LaunchedEffect(jumpNextState.value) {
        when (jumpNextState.value) {
            JumpState.Guide -> {
                (context as Activity).window.setBackgroundDrawableResource(R.drawable.background_color)
                navigateToGuide()
            }

            JumpState.Home -> {
                (context as Activity).window.setBackgroundDrawableResource(R.drawable.background_color)
                // Passes this page's own route to the home callback.
                navigateToHome(AdvertiseNavigation.route)
            }

            else -> {
            }
        }
    }
    BoxWithConstraints(modifier = Modifier
        .fillMaxSize()
        .background(Color(0xFF181818))) {
        // Runs once. maxHeight is in dp, so it is converted with the current density: 800.dp at
        // density 2.75 gives 2200 px.
        LaunchedEffect(Unit) {
            val splashAdHeight = density.run {
                this@BoxWithConstraints.maxHeight.roundToPx()
            }
            viewModel.initSplash(context, splashAdHeight)
        }
        Image(
            painter = painterResource(id = R.drawable.ic_launcher),
            contentDescription = "Bg",
            modifier = Modifier
                .size(80.dp)
                .align(Alignment.BottomCenter)
                .padding(bottom = 120.dp)
        )
        // Null until the view model publishes a view. The factory then returns that same instance,
        // drawn full size over the icon.
        adViewState.value?.let { view ->
            AndroidView(
                factory = {
                    view
                },
                modifier = Modifier.fillMaxSize()
            )
        }
    }
    if (policyState.value) {
        // Agreeing stores the flag and goes on; declining stores nothing and closes the app, so
        // the dialog asks again on the next start.
        PolicyDialog(navigateToPrivacy, viewModel::agreePolicy) { (context as Activity).finish() }
    }
}
