/*
 * Provides a reusable composable lambda that draws the filled back-arrow icon, with its content
 * description taken from a string resource.
 */
package com.brivania.metronome.widget

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.brivania.metronome.R

internal val backIcon: @Composable () -> Unit = {
  Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = stringResource(R.string.icon))
}
