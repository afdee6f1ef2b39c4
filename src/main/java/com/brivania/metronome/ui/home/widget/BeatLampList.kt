/*
 * Draws a row of beat lamps, one image per entry in toneList, with the lamp at lightIndex shown
 * lit and every other lamp gray. Tone.toImageRes chooses a drawable from the tone and its lit
 * state and loads it as a Painter. BeatLampList reads its constraints and picks one of two
 * layouts. Either each lamp keeps a fixed aspect ratio, or the lamps share the width equally with
 * small padding. Tapping a lamp only reports its index through onToneChange, so the caller must
 * supply the updated toneList.
 */
package com.brivania.metronome.ui.home.widget

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.times

import com.calvolin.metronome.state.Tone
import com.brivania.metronome.R

/**
 * Composable because painterResource is composable. Each Tone case maps to a lit and an unlit
 * drawable.
 */
@Composable
fun Tone.toImageRes(isLit: Boolean): Painter = when (this) {
    Tone.None -> if (isLit) R.drawable.nix_white_black else R.drawable.nix_gray_black
    Tone.Low -> if (isLit) R.drawable.light_white_black else R.drawable.light_gray_black
    Tone.Mid -> if (isLit) R.drawable.medium_yellow_black else R.drawable.medium_gray_black
    Tone.High -> if (isLit) R.drawable.weight_red_black else R.drawable.weight_gray_black
}.run {
    painterResource(this)
}

@Composable
fun BeatLampList(
    modifier: Modifier = Modifier, toneList: List<Tone>, lightIndex: Int, onToneChange: (Int) -> Unit
) {
    // Used both for the Row's side padding and for each lamp's own side padding in padded mode.
    val paddingMin = 2.dp
    // Example: with maxHeight 300dp, each lamp would be about 140dp wide, so 5 lamps need about
    // 700dp. A maxWidth of 340dp doubles to 680dp, which is below that, so padded mode is chosen.
    // The test uses the box's full height, before the Row's 32dp vertical padding.
    BoxWithConstraints(modifier) boxA@{
        // Lamps need horizontal padding once their natural width would overflow twice the available width
        val isPadding by remember(toneList.size, maxWidth, maxHeight) {
            // Keyed on the lamp count and the constraints, so it is worked out again when they
            // change.
            derivedStateOf {
                (0.46666667f * maxHeight) * toneList.size >= maxWidth * 2
            }
        }

        Row(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    horizontal = if (isPadding) paddingMin else 0.dp,
                    vertical = 32.dp
                ),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) rowA@{

            // Built inside the Row scope because weight is a Row-scope modifier. All lamps share
            // this one modifier.
            val itemModifier = Modifier
                .run {
                    if (isPadding) fillMaxHeight()
                        .weight(1f)
                        .padding(horizontal = paddingMin)
                    else fillMaxHeight()
                        .aspectRatio(0.46666667f)
                }

            toneList.forEachIndexed { index, tone ->
                val isLit = index == lightIndex
                // Remembered by position in the loop, so a lamp's slot keeps its interaction
                // source across recompositions.
                val interactionSource = remember { MutableInteractionSource() }
                // Keyed on the callback and index so the same lambda instance is reused until one
                // of them changes.
                val onClick = remember(onToneChange, index) {
                    {
                        onToneChange(index)
                    }
                }
                // FillBounds stretches the drawable to the modifier's size, so weighted lamps may
                // lose the drawable's proportions. The click sits before the clip, so the whole
                // rectangle responds to taps.
                Image(
                    painter = tone.toImageRes(isLit),
                    contentDescription = "Image",
                    modifier = itemModifier
                        .clickable(
                            interactionSource = interactionSource, indication = null, onClick = onClick
                        )
                        .clip(RoundedCornerShape(if (isPadding) 4.dp else 8.dp)),
                    contentScale = ContentScale.FillBounds
                )

            }
        }
    }
}
