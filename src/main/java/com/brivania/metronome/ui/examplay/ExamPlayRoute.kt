/*
 * Builds an exam playback screen. ExamPlayRoute derives a title from the asset name, shows a top
 * bar with a back button, and passes a player state remembered for that asset to ExamPlayContent.
 * ExamPlayContent centers two floating buttons in the remaining space. One opens
 * SheetMusicActivity on a bundled MIDI file through an explicit intent, and the other switches the
 * player between play and pause.
 */
package com.brivania.metronome.ui.examplay

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBackIosNew
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CenterAlignedTopAppBar
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.cyvotro.SheetMusicActivity

@Composable
fun ExamPlayRoute(
    asset: String,
    navigateUp: () -> Unit,
) {
    // Obtained through rememberExamPlayerState and shared with the content below, which reads
    // isPlaying and calls play and pause on it.
    val playerState = rememberExamPlayerState(asset)

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The title keeps the text before the first dot, then the text before the first hyphen, so
        // "scale-C.mid" becomes "scale". A name with neither character is shown whole.
        CenterAlignedTopAppBar(
            title = {
                Text(text = asset.split(".")[0].split("-")[0])
            },
            navigationIcon = {
                IconButton(onClick = navigateUp) {
                    Icon(
                        painter = rememberVectorPainter(Icons.Filled.ArrowBackIosNew),
                        contentDescription = "",
                    )
                }
            },
        )
        // weight(1f) gives the content all the height left under the app bar, so the Box can
        // center its buttons in that space.
        ExamPlayContent(playerState, navigateUp, modifier = Modifier
            .fillMaxWidth()
            .weight(1f))
    }


}

@Composable
private fun ExamPlayContent(
    playerState: ExamPlayerState,
    navigateUp: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The context is read during composition because the click lambda runs later, outside
    // composition, and needs it to start the activity.
    val context = LocalContext.current

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        // 中间的乐谱按钮和播放/暂停按钮
        Row (
            modifier = Modifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ){
            // Passing the class sends the intent straight to SheetMusicActivity with an
            // android_asset file URI and a MidiTitleID extra.
            FloatingActionButton(
                onClick = {
                    val intent = Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("file:///android_asset/${"exam/小回旋曲.mid"}"),
                        context,
                        SheetMusicActivity::class.java
                    )
                    intent.putExtra("MidiTitleID", "XIXI")
                    context.startActivity(intent)
                },
            ) {
                Canvas(modifier = Modifier.size(30.dp), onDraw = {

                })
            }

            // isPlaying is read at click time, so each tap calls either pause or play, never both.
            FloatingActionButton(
                onClick = {
                    if (playerState.isPlaying) {
                        playerState.pause()
                    } else {
                        playerState.play()
                    }
                },
            ) {
                // The icon shows the action a tap performs: Pause while playing, PlayArrow
                // otherwise.
                Icon(
                    imageVector = if (playerState.isPlaying) {
                        Icons.Filled.Pause
                    } else {
                        Icons.Filled.PlayArrow
                    },
                    contentDescription = "Play"

                )
            }
        }

    }
}
