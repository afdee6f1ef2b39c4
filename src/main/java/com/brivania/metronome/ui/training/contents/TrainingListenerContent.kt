/*
 * Draws a two-pad listening screen. Each pad image shrinks while pressed and reports presses and
 * releases to the shared TrainingState, which also gets an audition call on entry and from an
 * optional replay button. Above the pads, two rows of up to four dots compare
 * state.standardTapPointList with state.userTapPointList, and TrainingOneTapBox draws each slot
 * from one Boolean pair. Every read and write goes through the one TrainingState passed in, so the
 * pad flags, replay flag and lists shown are whatever it holds when recomposition runs.
 */
package com.brivania.metronome.ui.training.contents

import android.view.MotionEvent
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.brivania.metronome.R
import com.brivania.metronome.ui.training.state.TrainingState

/**
 * Stacks three layers in one Box, and later children draw over earlier ones: the pad row, then the
 * optional replay button at the top, then the tap-point rows 48dp from the top.
 */
@Composable
fun TrainingListenerContent(state: TrainingState, modifier: Modifier = Modifier) {
    // The target is 0.9 while the pad is pressed and 1.0 when released, and animateFloatAsState
    // eases between them, so a quick tap may be released before the scale reaches 0.9. Both
    // animations share one label, which only names them in tooling.
    val leftScale by animateFloatAsState(
        targetValue = if (state.leftIsDown) 0.9f else 1.0f,
        label = "Scale Animation"
    )
    val rightScale by animateFloatAsState(
        targetValue = if (state.rightIsDown) 0.9f else 1.0f,
        label = "Scale Animation"
    )

    // Audition once when the content enters composition
    LaunchedEffect(Unit) {
        state.audition()
    }

    // Clear gap kept under both pads; each pad image is lifted above the bottom by this much.
    val controllerHeight = 32.dp

    Box(modifier = modifier) {
        Row(
            modifier = Modifier.fillMaxSize(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Each side takes weight 1f, so the two halves split the width left after the 1dp
            // divider equally. For example, 361dp total gives 180dp per half, and the pad image at
            // half of that is 90dp wide.
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
            ) {
                // Modifier order matters here. Padding comes before scale and the touch filter, so
                // the press scaling and the touch area apply to the image inside the bottom gap,
                // not to the gap itself.
                Image(
                    painter = painterResource(R.drawable.game_gu),
                    contentDescription = "GU",
                    modifier = Modifier
                        .fillMaxWidth(0.5f)
                        .align(Alignment.BottomCenter)
                        .padding(bottom = controllerHeight)
                        .scale(leftScale)
                        .pointerInteropFilter {
                            // Returning true on ACTION_DOWN claims the gesture, which is what lets
                            // this filter receive the matching ACTION_UP. ACTION_UP and
                            // ACTION_CANCEL clear the pressed flag; other actions return false and
                            // change no state.
                            when (it.action) {
                                MotionEvent.ACTION_DOWN -> {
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

                                else -> {
                                    false
                                }
                            }
                        },
                    contentScale = ContentScale.FillWidth
                )
            }
            // Divider between the halves is a fixed 1dp wide and 80% of the row height, pinned to
            // the bottom, so it stops short of the top where the button and dots are drawn.
            Box(
                modifier = Modifier
                    .fillMaxHeight(0.8f)
                    .align(Alignment.Bottom)
                    .width(1.dp)
                    .background(Color.DarkGray)
            )
            Box(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f)
            ) {
                // Right pad, laid out exactly like the left one, with its own scale value and
                // pressed flag.
                Image(
                    painter = painterResource(R.drawable.game_diaoca),
                    contentDescription = "DIAOCA",
                    modifier = Modifier
                        .fillMaxWidth(0.5f)
                        .align(Alignment.BottomCenter)
                        .padding(bottom = controllerHeight)
                        .scale(rightScale)
                        .pointerInteropFilter {
                            // Same gesture handling as the left pad, applied to the right-side
                            // flag and rightUp().
                            when (it.action) {
                                MotionEvent.ACTION_DOWN -> {
                                    state.rightIsDown = true
                                    true
                                }

                                MotionEvent.ACTION_UP -> {
                                    state.rightUp()
                                    true
                                }

                                MotionEvent.ACTION_CANCEL -> {
                                    state.rightIsDown = false
                                    true
                                }

                                else -> {
                                    false
                                }
                            }
                        },
                    contentScale = ContentScale.FillWidth
                )
            }
        }

        // The replay button exists only while openReplayButton is true. Each click calls
        // audition() again, in addition to the call made on entry.
        if (state.openReplayButton) {
            ExtendedFloatingActionButton(
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .padding(top = 8.dp),
                onClick = { state.audition() },
                text = { Text(text = "重播") },
                icon = {
                    Icon(
                        imageVector = Icons.Default.PlayArrow,
                        contentDescription = null
                    )
                }
            )
        }

        // Drawn last, so it sits over the pad row. It is placed 48dp from the top, 40dp lower than
        // the replay button's top edge, and is 40% of the width.
        TrainingUserTapPoint(
            modifier = Modifier
                .fillMaxWidth(fraction = 0.4f)
                .align(Alignment.TopCenter)
                .padding(top = 48.dp),
            standardPointList = state.standardTapPointList,
            userPointList = state.userTapPointList
        )
    }

}

/**
 * Renders two fixed rows of four equal-width slots, with the standard list above the user list.
 * Slot i shows element i of its list through getOrNull, so a shorter list leaves the trailing
 * slots empty and elements past index 3 are not shown. Slots keep their weight whether filled or
 * not, so the dots line up column by column across the two rows.
 */
@Composable
fun TrainingUserTapPoint(
    modifier: Modifier = Modifier,
    standardPointList: List<Pair<Boolean, Boolean>>,
    userPointList: List<Pair<Boolean, Boolean>>
) {
    // boxSize sets both the row height and the gap between rows. The dot size in TrainingOneTapBox
    // is a separate 8dp.
    val boxSize = 8.dp

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(height = boxSize),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            TrainingOneTapBox(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                isStart = standardPointList.getOrNull(0)
            )
            // A 1dp divider comes before slot i only if element i exists. With two elements, only
            // the divider between slots 0 and 1 appears, while slots 2 and 3 still take their
            // width. The same rule repeats for every divider in both rows.
            standardPointList.getOrNull(1)?.let {
                Box(
                    modifier = Modifier
                        .height(boxSize)
                        .width(1.dp)
                        .background(Color.LightGray)
                )
            }
            TrainingOneTapBox(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                isStart = standardPointList.getOrNull(1)
            )
            standardPointList.getOrNull(2)?.let {
                Box(
                    modifier = Modifier
                        .height(boxSize)
                        .width(1.dp)
                        .background(Color.LightGray)
                )
            }
            TrainingOneTapBox(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                isStart = standardPointList.getOrNull(2)
            )
            standardPointList.getOrNull(3)?.let {
                Box(
                    modifier = Modifier
                        .height(boxSize)
                        .width(1.dp)
                        .background(Color.LightGray)
                )
            }
            TrainingOneTapBox(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                isStart = standardPointList.getOrNull(3)
            )
        }

        // The top padding comes before the height, so this row measures 16dp in total with 8dp of
        // content. Its slots therefore start 8dp below the first row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = boxSize)
                .height(height = boxSize),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            TrainingOneTapBox(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                isStart = userPointList.getOrNull(0)
            )
            userPointList.getOrNull(1)?.let {
                Box(
                    modifier = Modifier
                        .height(boxSize)
                        .width(1.dp)
                        .background(Color.LightGray)
                )
            }
            TrainingOneTapBox(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                isStart = userPointList.getOrNull(1)
            )
            userPointList.getOrNull(2)?.let {
                Box(
                    modifier = Modifier
                        .height(boxSize)
                        .width(1.dp)
                        .background(Color.LightGray)
                )
            }
            TrainingOneTapBox(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                isStart = userPointList.getOrNull(2)
            )
            userPointList.getOrNull(3)?.let {
                Box(
                    modifier = Modifier
                        .height(boxSize)
                        .width(1.dp)
                        .background(Color.LightGray)
                )
            }
            TrainingOneTapBox(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                isStart = userPointList.getOrNull(3)
            )
        }
    }
}

/**
 * Draws one slot: nothing for null, otherwise an 8dp circle inside 4dp of side padding. first
 * picks the colour, red when true and yellow when false; second picks the side, the start edge
 * when true and the end edge when false. For example, (false, true) gives a yellow dot at the
 * slot's start and (true, false) a red dot at its end.
 */
@Composable
fun TrainingOneTapBox(modifier: Modifier = Modifier, isStart: Pair<Boolean, Boolean>? = null) {
    Box(modifier = modifier.padding(horizontal = 4.dp)) {
        isStart?.let {
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .align(if (it.second) Alignment.CenterStart else Alignment.CenterEnd)
                    .background(
                        if (it.first) Color.Red else Color.Yellow,
                        CircleShape
                    )
            )
        }
    }
}
