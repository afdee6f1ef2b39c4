/*
 * Shows a picker screen with a top bar holding close and confirm buttons, a label, and a
 * three-column grid of every entry in allVoices. VoicePicker keeps a pending choice that starts
 * from its voice argument. Tapping a grid cell updates that choice and calls onVoicePreview, while
 * only the check button passes the choice to onVoicePick and then calls onClose. TimbrePickItem
 * draws one cell and highlights it when it equals the pending choice.
 */
package com.brivania.metronome.ui.home.picker

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.calvolin.metronome.state.Voice
import com.calvolin.metronome.state.allVoices
import com.brivania.metronome.theme.DarkBackgroundColor
import com.brivania.metronome.theme.LightBackgroundColor
import com.brivania.metronome.theme.RedPrimaryColor

@Composable
fun VoicePicker(
    modifier: Modifier = Modifier,
    voice: Voice = Voice.AllegroLight,
    onClose: () -> Unit,
    onVoicePick: (Voice) -> Unit,
    onVoicePreview: (Voice) -> Unit
) {
    // Selection is only reported through onVoicePick when the action button is pressed
    var voicePick by remember {
        // remember has no key, so the pending choice is set from voice only once; a later
        // different voice argument does not reset it.
        mutableStateOf(voice)
    }
    Column(modifier = modifier.background(DarkBackgroundColor)) {
        // The close icon calls onClose alone, so a pending choice is dropped without reaching
        // onVoicePick.
        CenterAlignedTopAppBar(
            title = { },
            navigationIcon = { IconButton(onClick = onClose) { Icon(Icons.Filled.Close, contentDescription = "Close") } },
            actions = {
                IconButton(onClick = {
                    onVoicePick(voicePick)
                    onClose()
                }) { Icon(Icons.Filled.Check, contentDescription = "Check") }
            }
        )
        Text(text = "音色", modifier = Modifier.padding(8.dp))
        LazyVerticalGrid(
            columns = GridCells.Fixed(3),
            modifier = Modifier.fillMaxWidth()
        ) {
            // This lambda's voice hides the function's voice parameter, so the highlight test
            // compares each grid entry with the pending choice rather than with the argument.
            items(allVoices) { voice ->
                TimbrePickItem(voice, voice == voicePick, Modifier.fillMaxWidth().padding(4.dp)) {
                    // Writing the state triggers recomposition, which moves the highlight to the
                    // tapped cell.
                    voicePick = it
                    onVoicePreview(it)
                }
            }
        }
    }
}

@Composable
fun TimbrePickItem(voice: Voice, isPicked: Boolean, modifier: Modifier = Modifier, onClick: (Voice) -> Unit) {
    val background = if (isPicked) {
        RedPrimaryColor
    } else {
        LightBackgroundColor
    }
    // The caller's 4dp padding comes before clickable, so it stays outside the tap area, while the
    // 16dp vertical padding comes after the background, so it lies inside the coloured rounded
    // area.
    Text(
        voice.name,
        modifier = modifier.clickable { onClick(voice) }
            .background(background, RoundedCornerShape(8.dp))
            .padding(vertical = 16.dp).clip(RoundedCornerShape(8.dp)),
        fontSize = 14.sp,
        textAlign = TextAlign.Center
    )
}
