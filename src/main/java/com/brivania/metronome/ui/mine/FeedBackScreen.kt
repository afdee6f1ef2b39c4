/*
 * Shows a feedback screen with an app bar, a multi-line text field and a confirm button. The typed
 * text and a dialog flag are kept as remembered Compose state in this function. Confirming with
 * non-empty text sets the flag, which makes a dialog appear below the column, and confirming in
 * the dialog clears the flag again.
 */
package com.brivania.metronome.ui.mine

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.brivania.metronome.R
import com.brivania.metronome.widget.NormalAppBar

@Composable
fun FeedBackRoute(
    navigateUp: () -> Unit
) {
    // Starts empty and is updated on every keystroke through onValueChange; the confirm button
    // reads it to decide its branch.
    var text by remember { mutableStateOf("") }
    // Only the outer button sets this to true and only the dialog's button sets it back to false.
    var messageShow by remember { mutableStateOf(false) }
    val context = LocalContext.current
    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.End
    ) {
        NormalAppBar(title = stringResource(id = R.string.title_feed_back)) {
            navigateUp()
        }
        OutlinedTextField(
            value = text,
            onValueChange = {
                text = it
            },
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth()
                .height(200.dp)
        )
        TextButton(
            onClick = {
                if (text.isNotEmpty()) {
                    messageShow = true
                } else {
                    // Uses a fixed literal rather than a string resource, unlike the other labels
                    // here.
                    Toast.makeText(context, "内容为空", Toast.LENGTH_SHORT).show()
                }
            }
        ) {
            Text(text = stringResource(id = R.string.action_confirm))
        }
    }

    if (messageShow) {
        // The empty onDismissRequest means tapping outside or pressing back leaves the dialog
        // open. The typed text is not cleared when the dialog closes.
        AlertDialog(
            onDismissRequest = { },
            confirmButton = {
                TextButton(
                    onClick = {
                        messageShow = false
                    }
                ) {
                    Text(text = stringResource(id = R.string.action_confirm))
                }
            },
            text = {
                Text(text = stringResource(id = R.string.feedback_message_show))
            }
        )
    }
}
