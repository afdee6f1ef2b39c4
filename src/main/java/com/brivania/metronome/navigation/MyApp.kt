/*
 * Root composable that wraps the navigation graph in the app theme and a full-screen surface.
 */
package com.brivania.metronome.navigation

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.brivania.metronome.theme.ComposeTheme

@Composable
fun MyApp() {
    ComposeTheme {
        // Surface draws a background and sets the default content color for every screen below.
        Surface {
            NavGraph(Modifier.fillMaxSize())
        }
    }
}
