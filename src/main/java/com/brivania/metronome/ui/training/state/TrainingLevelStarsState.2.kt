package com.brivania.metronome.ui.training.state

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCompositionContext
import androidx.compose.ui.platform.LocalContext

import com.brivania.metronome.ui.training.TrainingType

@Composable
fun rememberTrainingLevelStarsState(trainingType: TrainingType): TrainingLevelStarsState {
    val context = LocalContext.current
    val coroutineContext = rememberCompositionContext().effectCoroutineContext
    val obj = TrainingLevelStarsState(context, coroutineContext, trainingType)
    LaunchedEffect(obj) {
        obj.initial()
    }
    return remember { obj }
}
