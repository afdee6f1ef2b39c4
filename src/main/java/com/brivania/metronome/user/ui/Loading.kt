package com.brivania.metronome.user.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Spinner in a small dark box, shown inside a dialog while a request is pending.
 */
@Composable
fun Loading() {
    // A fixed 100dp square; the black backdrop at 0.6 alpha keeps the spinner visible over any
    // dialog content.
    Box(
        modifier = Modifier
            .size(100.dp)
            .background(Color.Black.copy(alpha = 0.6f), RoundedCornerShape(16.dp)),
        contentAlignment = Alignment.Center
    ) {
        // White so it stands out against the dark box behind it.
        CircularProgressIndicator(color = Color.White)
    }
}
