/*
 * Gates composable content behind a list of runtime permissions. While any permission is missing,
 * it shows a dark rounded panel with an explanation and a request button. Once all of them are
 * granted, it renders the supplied content instead. Accompanist permission state is observable, so
 * the switch happens when the user answers the system dialog.
 */
package com.brivania.metronome.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import com.google.accompanist.permissions.rememberMultiplePermissionsState

/**
 *  @description : 检测权限是否授权
 */

@OptIn(ExperimentalPermissionsApi::class)
@Composable
fun PermissionRequest(
    permissions: List<String>,
    contextText: String,
    notAvailableText: String,
    content: @Composable () -> Unit
) {
    var doNotShowRationale by rememberSaveable { mutableStateOf(false) }
    // The state is keyed to the given permission list and reports each permission's grant status.
    val multiplePermissionState = rememberMultiplePermissionsState(permissions)
    // The content is shown only when every permission in the list is granted. A single denial
    // keeps the panel visible.
    if (multiplePermissionState.allPermissionsGranted) {
        content()
    } else {
        // The outer padding sits outside the background and gives a 16dp side margin. The inner
        // padding insets the text 16dp inside the rounded box.
        Column(
            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp)
                .background(Color(0xFF292929), RoundedCornerShape(8.dp))
                .padding(16.dp),
            Arrangement.Top,
            Alignment.Start,
        ) {
            Text(text = contextText, color = Color.White, fontSize = 16.sp)
            Spacer(modifier = Modifier.height(16.dp))
            // Asks for the whole list in one system request. Any grants update the state and
            // trigger a recomposition.
            TextButton(
                onClick = { multiplePermissionState.launchMultiplePermissionRequest() },
                modifier = Modifier.align(Alignment.End),
            ) {
                Text(
                    text = "申请权限",
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold
                )
            }
        }
    }
}
