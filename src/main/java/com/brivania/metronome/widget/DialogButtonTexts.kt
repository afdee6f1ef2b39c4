/*
 * Defines fixed white button labels as RowScope composable lambdas, so they can be passed straight
 * into a button's content slot.
 */
package com.brivania.metronome.widget

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * The label text is hard-coded, not a string resource, so it does not follow the device locale.
 */
internal val cancelButtonText: @Composable RowScope.() -> Unit = {
  Text(
    text = "取消",
    color = Color.White,
  )
}

internal val confirmButtonText: @Composable RowScope.() -> Unit = {
  Text(
    text = "确认",
    color = Color.White,
  )
}
