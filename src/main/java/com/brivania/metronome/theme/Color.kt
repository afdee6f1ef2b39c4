package com.brivania.metronome.theme

import androidx.compose.ui.graphics.Color

val DarkBackgroundColor = Color(0xFF1C1C1E)
val LightBackgroundColor = Color(0xFF2C2C2E)
val RedPrimaryColor = Color(0xFFE53935)
