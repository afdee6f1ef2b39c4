/*
 * Draws a Material 3 top app bar with a text title and a back button that calls navigateUp when
 * tapped.
 */
package com.brivania.metronome.widget

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * TopAppBar is an experimental Material 3 API, so this opt-in is needed for the call to compile.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NormalAppBar(
    modifier: Modifier = Modifier,
    title: String,
    navigateUp: () -> Unit,
) {
    // The caller's modifier is applied to the whole bar, not the button, and backIcon supplies the
    // button's content.
    TopAppBar(
        title = { Text(title) },
        modifier = modifier,
        navigationIcon = {
            IconButton(onClick = navigateUp, content = backIcon)
        }
    )
}
