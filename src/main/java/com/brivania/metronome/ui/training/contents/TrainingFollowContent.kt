/*
 * Builds a tap-along training screen with two tappable pads side by side and a swinging needle in
 * the middle. Each pad's press flag in TrainingState drives an animated shrink, and each release
 * is handed back to the state. The screen also shows a comparison of expected and user tap points,
 * plus an optional replay button. The sample is auditioned once when the screen appears and again
 * each time the replay button is pressed.
 */
package com.brivania.metronome.ui.training.contents

import android.view.MotionEvent
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.brivania.metronome.R
import com.brivania.metronome.ui.training.state.TrainingState

/**
 * 跟打界面UI
 * */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun TrainingFollowContent(
    state: TrainingState,
    modifier: Modifier = Modifier
) {

    // Target is 0.9 while state.leftIsDown is set and 1 otherwise; animateFloatAsState eases
    // between them, so pressing shrinks the left image by 10% and releasing grows it back.
    val leftSize by animateFloatAsState(
        targetValue = if(state.leftIsDown) .9f else 1f
        , label = "Scale Animation"
    )

    // Same press animation as leftSize, driven by state.rightIsDown for the right image.
    val rightSize by animateFloatAsState(
        targetValue = if(state.rightIsDown) .9f else 1f
        , label = "Scale Animation"
    )

    // Keyed on Unit, so audition runs once when this composable enters composition, not on
    // recompositions; it runs again only if the screen leaves and re-enters composition.
    LaunchedEffect(Unit) {
        state.audition()
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.TopStart
    ) {
        // The two weight(1f) columns split whatever width the 1.dp divider leaves, so each pad
        // column gets an equal half.
        Row(
            modifier = Modifier.fillMaxSize(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            Box(modifier = Modifier
                .fillMaxHeight()
                .weight(1f))
            {
                // The pad image is half its column's width, pinned to the bottom centre with a
                // 32.dp gap below it.
                Image(
                    painter = painterResource(id = R.drawable.game_kuaiban),
                    contentDescription = "GU",
                    modifier = Modifier
                        .fillMaxWidth(.5f)
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 32.dp)
                        .scale(leftSize)
                        .pointerInteropFilter {
                            // Returning true for ACTION_DOWN is what keeps the later up or cancel
                            // events of the same gesture coming to this handler; moves and other
                            // actions return false.
                            when (it.action) {
                                MotionEvent.ACTION_DOWN -> {
                                    // Down only sets the flag that leftSize reads; the release
                                    // goes through state.leftUp() instead of clearing the flag
                                    // here.
                                    state.leftIsDown = true
                                    true
                                }

                                MotionEvent.ACTION_UP -> {
                                    state.leftUp()
                                    true
                                }

                                // A cancelled gesture is no tap: it only lets the pad go.
                                MotionEvent.ACTION_CANCEL -> {
                                    state.leftIsDown = false
                                    true
                                }

                                else -> false
                            }
                        },
                    contentScale = ContentScale.FillWidth
                )
            }
            Box(
                modifier = Modifier
                    .fillMaxHeight(.8f)
                    .align(Alignment.Bottom)
                    .width(1.dp)
                    .background(
                        color = Color.DarkGray
                    )
            )
            // Mirror of the left column, using the right-side flag, rightUp() and the rightSize
            // scale.
            Box(modifier = Modifier
                .fillMaxHeight()
                .weight(1f)) {
                Image(
                    painter = painterResource(id = R.drawable.game_muyu),
                    contentDescription = "MUYU",
                    modifier = Modifier
                        .fillMaxWidth(.5f)
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 32.dp)
                        .scale(rightSize)
                        .pointerInteropFilter {
                            when (it.action) {
                                MotionEvent.ACTION_DOWN -> {
                                    // Same down, up and cancel handling as the left pad, but on
                                    // the right-side members.
                                    state.rightIsDown = true;true
                                }

                                MotionEvent.ACTION_UP -> {
                                    state.rightUp();true
                                }

                                MotionEvent.ACTION_CANCEL -> {
                                    state.rightIsDown = false;true
                                }

                                else -> false
                            }
                        },
                    contentScale = ContentScale.FillWidth
                )
            }
        }

        // The replay button appears only while openReplayButton is true, and it calls the same
        // audition that runs on entry.
        if(state.openReplayButton){
            ExtendedFloatingActionButton(
                text = { Text(text = "试听") },
                icon = { Icon(Icons.Filled.Edit, contentDescription = "Replay") },
                onClick = {state.audition()},
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 8.dp)
            )
        }

        // Placed at the top centre, 40% of the width, 48.dp down, so it sits below the replay
        // button's 8.dp top offset. It is given both the expected and the user tap lists.
        TrainingUserTapPoint(
            modifier = Modifier
                .fillMaxWidth(0.4f)
                .align(Alignment.TopCenter)
                .padding(top = 48.dp),
            standardPointList = state.standardTapPointList,
            userPointList = state.userTapPointList
        )

        val infiniteTransition = rememberInfiniteTransition(label = "rotationZ")
        // The angle runs linearly from -30 to 30 degrees over 1000 ms and then back in reverse, so
        // one full swing takes 2000 ms. In this code it runs on its own and reads nothing from
        // state.
        val angle by infiniteTransition.animateFloat(
            initialValue = -30f,
            targetValue = 30f,
            animationSpec = infiniteRepeatable(
                animation = tween(1000, easing = LinearEasing),
                repeatMode = RepeatMode.Reverse
            ), label = "rotationZ"
        )
        // Centred over the whole screen; the dial image is drawn first and the pointer on top of
        // it.
        Box(
            modifier = Modifier
                .align(Alignment.Center),
            contentAlignment = Alignment.Center
        ){
            Image(
                painter = painterResource(id = R.drawable.game_fangzhen_kedu),
                contentDescription = "Ke du"
            )
            Image(
                painter = painterResource(id = R.drawable.game_fangzhen_pointer),
                contentDescription = "Pointer",
                modifier = Modifier
                    .graphicsLayer(
                        rotationZ = angle,
                        transformOrigin = TransformOrigin(
                            pivotFractionX = .5f,
                            pivotFractionY = 1f
                        )
                    )
            )
        }

    }
}
