package com.brivania.metronome.ui.training.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext

import com.brivania.metronome.ui.training.TrainingType

@Composable
fun rememberTrainingState(trainingType: TrainingType, level: Int): TrainingState {
    val context = LocalContext.current
    val coroutineContext = rememberCoroutineScope().coroutineContext
    return remember { TrainingState(context, coroutineContext, trainingType, level) }
}
