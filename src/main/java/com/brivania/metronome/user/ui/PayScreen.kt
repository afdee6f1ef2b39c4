package com.brivania.metronome.user.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.brivania.metronome.R

/**
 * White tint assumes a dark bar behind the arrow; "back" is the spoken accessibility label.
 */
private val lambda1: @Composable () -> Unit = { Icon(Icons.Filled.ArrowBack, "back", tint = Color.White) }
/**
 * The 3dp padding shrinks the drawable inside its slot so it does not touch the edges.
 */
private val lambda2: @Composable () -> Unit = {
    Image(
        modifier = Modifier.padding(3.dp),
        painter = painterResource(id = R.drawable.vip_privacy),
        contentDescription = ""
    )
}
