/*
 * Shows a progress or result dialog that follows an observed PrecessStatus state. While the status
 * is Processing, a dialog shows a progress bar, the percent as text and a cancel button that calls
 * onCancel. Cancel, Success and Fail show an alert with the status message and a confirm button
 * that calls onDismiss. Normal shows nothing, so the caller hides the dialog by moving the state
 * to Normal.
 */
package com.brivania.metronome.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

@Composable
fun PrecessStatusDialog(
    precessState: State<PrecessStatus>,
    onCancel: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Reading the State's value here makes the composable recompose whenever the status changes,
    // so the dialog swaps or disappears with it.
    val status = precessState.value
    when (status) {
        is PrecessStatus.Processing -> {
            // The empty dismiss handler ignores back presses and outside taps, so the dialog stays
            // up until precessState moves to another status.
            Dialog(onDismissRequest = {}) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .background(
                            MaterialTheme.colorScheme.primary,
                            RoundedCornerShape(8.dp)
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // Progress takes a 0..1 fraction, so the percent is divided by 100; for
                    // example, 45 becomes 0.45.
                    LinearProgressIndicator(
                        progress = precessState.value.percent / 100f,
                        modifier = Modifier
                            .padding(top = 24.dp)
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp),
                    )
                    // The label repeats the same percent value the bar uses, with a percent sign
                    // added, so the two always match.
                    Text(
                        text = "${precessState.value.percent}%",
                        modifier = Modifier
                            .align(Alignment.Start)
                            .padding(top = 8.dp)
                            .padding(start = 16.dp),
                        color = Color.White,
                        maxLines = 1,
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The button only reports the request through onCancel and leaves the
                        // state unchanged, so the dialog stays until the caller updates
                        // precessState.
                        TextButton(
                            onClick = { onCancel() },
                            modifier = Modifier.padding(top = 16.dp),
                        ) {
                            Text(text = "取消")
                        }
                    }
                }
            }
        }

        // All three outcome states share one alert and differ only in the message text taken from
        // the status.
        PrecessStatus.Cancel,
        PrecessStatus.Success,
        PrecessStatus.Fail -> {
            // As with the progress dialog, outside taps and back presses are ignored, so the
            // confirm button is the only way to leave it.
            AlertDialog(
                onDismissRequest = {},
                confirmButton = {
                    TextButton(
                        onClick = { onDismiss() },
                        modifier = Modifier.padding(top = 16.dp),
                    ) {
                        Text(text = "确定")
                    }
                },
                text = {
                    Text(
                        text = precessState.value.message,
                        color = Color.White,
                    )
                })
        }

        // Normal and any other status compose nothing, so no dialog is shown.
        PrecessStatus.Normal -> {}
        else -> {}
    }
}
