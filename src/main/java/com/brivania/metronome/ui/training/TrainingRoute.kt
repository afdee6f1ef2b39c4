/*
 * Shows one training level as a screen with a centered top bar holding the level number and a
 * difficulty label, the content for the chosen training type, and a pass dialog. TrainingRoute
 * creates the training state through rememberTrainingState and hands that same object to whichever
 * content composable matches trainingType. When that state sets levelPass, LevelPassDialog appears
 * over the screen, and its buttons call replayLevel or nextLevel on the same state.
 */
package com.brivania.metronome.ui.training

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.brivania.metronome.R
import com.brivania.metronome.ui.training.contents.TrainingFollowContent
import com.brivania.metronome.ui.training.contents.TrainingListenerContent
import com.brivania.metronome.ui.training.state.rememberTrainingState

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TrainingRoute(
    trainingType: TrainingType,
    level: Int,
    navigateUp: () -> Unit,
) {
    // The title reads currentLevel from this state rather than the level parameter, so any level
    // change the state makes shows up in the title.
    val trainingState = rememberTrainingState(trainingType, level)
    val modifier = Modifier.fillMaxSize()
    Column(modifier = modifier) {
        // The difficulty label depends on currentLevel: up to 10 gets the first label, 11 through
        // 20 the second, and anything above 20 the third. For example, level 15 shows the middle
        // label.
        CenterAlignedTopAppBar(
            title = {
                Text(
                    "第${trainingState.currentLevel}关（${
                        if (trainingState.currentLevel <= 10) "简单"
                        else if (trainingState.currentLevel <= 20) "中等"
                        else "困难"
                    })"
                )
            },
            navigationIcon = {
                IconButton(onClick = navigateUp) {
                    Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                }
            }
        )
        when (trainingType) {
            TrainingType.Listener -> {
                // weight(1f) gives the content all the height left below the app bar.
                TrainingListenerContent(trainingState, Modifier.fillMaxWidth().weight(1f))
            }

            TrainingType.Follow -> {
                TrainingFollowContent(trainingState, Modifier.fillMaxWidth().weight(1f))
            }

            else -> {}
        }
    }
    // The dialog sits outside the Column so it overlays the whole screen. It is composed only
    // while levelPass is true.
    if (trainingState.levelPass) {
        LevelPassDialog(
            trainingState.passBeatPercentage,
            trainingState::replayLevel,
            trainingState::nextLevel,
        )
    }
}

@Composable
fun LevelPassDialog(
    percentage: Int,
    onReplay: () -> Unit,
    onNext: () -> Unit,
) {
    // The empty onDismissRequest ignores back presses and outside taps. The dialog stays up until
    // the caller stops composing it.
    Dialog(onDismissRequest = {}) {
        Box(
            modifier = Modifier.fillMaxWidth()
                .background(MaterialTheme.colorScheme.surface, RoundedCornerShape(32.dp))
        ) {
            // The composition loads from a raw resource and is null until loading finishes, so
            // nothing is drawn at first.
            val composition by rememberLottieComposition(LottieCompositionSpec.RawRes(R.raw.congratulations))
            // Progress runs the animation through ten plays and then holds at the end.
            val progress by animateLottieCompositionAsState(composition, iterations = 10)
            // Progress is passed as a lambda, so the state is read when drawing rather than during
            // composition.
            LottieAnimation(
                composition,
                { progress },
                modifier = Modifier.align(Alignment.TopCenter)
            )
            // This Column is declared after the animation in the Box, so the accuracy text and
            // buttons are drawn on top of it.
            Column(
                modifier = Modifier.fillMaxWidth().padding(vertical = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(text = "准确率", fontSize = 18.sp)
                Text(
                    text = "$percentage%",
                    modifier = Modifier.padding(vertical = 16.dp),
                    fontSize = 32.sp,
                    fontWeight = FontWeight.Bold,
                )
                // The first positional argument is onClick, so this button runs onReplay and the
                // next one runs onNext.
                Button(
                    onReplay,
                    modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 16.dp)
                ) {
                    Text("重试")
                }
                Button(
                    onNext,
                    modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 8.dp, end = 16.dp)
                ) {
                    Text("下一关")
                }
            }
        }
    }
}
