package com.brivania.metronome.ui.mine

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.brivania.metronome.R

/**
 * Contact information; the caller decides visibility and onDismiss closes it.
 */
@Composable
fun CustomerDialog(onDismiss: () -> Unit) {
    AlertDialog(onDismissRequest = onDismiss, confirmButton = {
        TextButton(onClick = onDismiss) {
            Text(stringResource(id = R.string.action_confirm))
        }
    }, title = {
        Text(stringResource(id = R.string.contact_us))
    }, text = {
        Text("如有问题或建议，请通过“${stringResource(id = R.string.title_feed_back)}”留言，我们会尽快回复。\n${stringResource(id = R.string.company_name)}")
    })
}
