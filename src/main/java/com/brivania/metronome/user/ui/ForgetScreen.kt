package com.brivania.metronome.user.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * Shows the white spinner on a coloured button while a request is pending; white would vanish on a
 * white background.
 */
private val lambda1: @Composable () -> Unit = { CircularProgressIndicator(color = Color.White) }
/**
 * Button label slot; the RowScope receiver lets it sit inside a Button's content row.
 */
private val lambda2: @Composable RowScope.() -> Unit = { Text(text = "确认修改", fontSize = 20.sp) }
