package com.brivania.metronome.ui.home.picker.beat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Shared composable lambdas, kept as single instances so they are not rebuilt on each use.
 */
@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
object ComposableSingletonsBeatPickerKt {
    internal val lambda_1: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Close, contentDescription = "Close")
    }

    internal val lambda_2: @Composable () -> Unit = {
        Icon(imageVector = Icons.Filled.Check, contentDescription = "Close")
    }

    /**
     * Each list item shows its Int index as text.
     */
    internal val lambda_3: @Composable LazyItemScope.(Int) -> Unit = { index ->
        Text(index.toString())
    }

    internal val lambda_4: @Composable LazyItemScope.(Int) -> Unit = { index ->
        Text(index.toString())
    }
}
