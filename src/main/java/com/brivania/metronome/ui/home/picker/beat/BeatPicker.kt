package com.brivania.metronome.ui.home.picker.beat

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.brivania.metronome.theme.DarkBackgroundColor
import com.brivania.metronome.theme.RedPrimaryColor
import com.brivania.metronome.ui.home.widget.NumberWheel
import com.calvolin.metronome.state.BeatNote

private val beatList = (1..16).toList()

// Note values with sub-beat images (16 reuses the eighth-note set, see obtainNoteList).
private val noteList = listOf(1, 2, 4, 8, 16)

/**
 * Beats per bar, note value and sub-beat pattern are picked locally; ✓ reports the three through
 * onPick, ✕ closes without a change.
 */
@Composable
fun BeatNotePicker(
    beat: Int,
    note: Int,
    subBeat: Int,
    onClose: () -> Unit,
    onPick: (Int, Int, Int) -> Unit,
) {
    val state = rememberBeatPickState(BeatNote(beat, note, subBeat)) { }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(DarkBackgroundColor, RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp))
            .navigationBarsPadding(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconButton(onClick = onClose, content = BeatPickerContents.closeIcon)
            Text(text = "节拍")
            IconButton(
                onClick = { onPick(state.currentBeat, state.currentNote, state.currentSubBeat) },
                content = BeatPickerContents.checkIcon,
            )
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            NumberWheel(
                items = beatList,
                currentItem = state.currentBeat,
                onItemPick = state::changeBeat,
                content = BeatPickerContents.beatText,
            )
            Text(text = "/", modifier = Modifier.padding(horizontal = 16.dp))
            NumberWheel(
                items = noteList,
                currentItem = state.currentNote,
                onItemPick = state::changeNote,
                content = BeatPickerContents.noteText,
            )
        }
        // The 15 sub-beat patterns of the note value in rows of five; the index is the sub-beat.
        obtainNoteList(state.currentNote).chunked(5).forEachIndexed { row, values ->
            Row(
                modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceEvenly,
            ) {
                values.forEachIndexed { column, value ->
                    val index = row * 5 + column
                    val picked = index == state.currentSubBeat
                    AsyncImage(
                        model = Uri.parse("file:///android_asset/${if (picked) value.pickAsset else value.normalAsset}"),
                        contentDescription = "SubBeat",
                        modifier = Modifier
                            .size(48.dp, 32.dp)
                            .background(if (picked) RedPrimaryColor else Color.Transparent, RoundedCornerShape(4.dp))
                            .clickable { state.changeSubBeat(index) },
                        contentScale = ContentScale.Fit,
                    )
                }
            }
        }
    }
}
