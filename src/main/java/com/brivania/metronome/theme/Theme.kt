package com.brivania.metronome.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

private val DarkColorScheme = darkColorScheme(
    primary = RedPrimaryColor,
    background = DarkBackgroundColor,
    surface = LightBackgroundColor
)

@Composable
fun ComposeTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = DarkColorScheme, content = content)
}

val darkBackgroundColor = DarkBackgroundColor
val backgroundColor = LightBackgroundColor
val redPrimaryColor = RedPrimaryColor
