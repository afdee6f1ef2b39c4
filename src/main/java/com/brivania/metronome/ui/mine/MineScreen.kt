/*
 * Builds a personal settings screen with a list of tappable rows, a login or logout button, an
 * account-deletion button and three dialogs. MineRoute owns the boolean flags that decide which
 * dialog is shown. Each row's click either sets one of those flags or calls a navigation lambda
 * supplied by the caller. Login and deletion state come from UserViewModel flows collected as
 * Compose state, so the buttons and the delete dialog react when the model emits. FeatureItem
 * draws one row, while ClearDialog and DeleteAccountDialog only render what their callers pass and
 * report taps back through callbacks.
 */
package com.brivania.metronome.ui.mine

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material.icons.filled.Message
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Shield
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.brivania.metronome.R
import com.brivania.metronome.user.UserViewModel
import com.brivania.metronome.widget.NormalAppBar

@Composable
fun MineRoute(
    model: UserViewModel = hiltViewModel(),
    navigateUp: () -> Unit,
    navigateToFeedBack: () -> Unit,
    navigateToAboutUs: () -> Unit,
    navigateToPrivacy: (Int) -> Unit,
    navigateToLogin: () -> Unit,
    navigateToContact: () -> Unit,
) {
    // There is one flag per dialog, and remember keeps each across recompositions, so a dialog
    // stays open until its own callback resets its flag.
    var openCustomer by remember { mutableStateOf(false) }
    val (showDialog, setShowDialog) = remember { mutableStateOf(false) }
    var deleteAccountDialogState by remember {
        mutableStateOf(false)
    }
    // Rows appear in the order they are added here. The string resource id also serves as the key
    // the click handler matches on, so two rows sharing an id would behave the same.
    val items = mutableListOf<Pair<Int, ImageVector>>()
    items.add(R.string.hit_clear to Icons.Filled.Delete)
    items.add(R.string.title_feed_back to Icons.Filled.Forum)
    items.add(R.string.hit_about to Icons.Filled.Person)
    items.add(R.string.hit_privacy to Icons.Filled.Shield)
    items.add(R.string.contact_us to Icons.Filled.Message)
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        NormalAppBar(navigateUp = navigateUp, title = "我的")
        items.forEach {
            // Each of the five ids added above has its own branch, so every row does something. A
            // new row needs a matching branch here, or tapping it does nothing.
            FeatureItem(hit = it.first, imageVector = it.second, onClick = {
                when (it.first) {
                    R.string.title_feed_back -> {
                        navigateToFeedBack()
                    }

                    R.string.hit_about -> {
                        navigateToAboutUs()
                    }

                    R.string.hit_privacy -> {
                        navigateToPrivacy(TYPE_PRIVACY)
                    }

                    R.string.contact_us -> {
                        openCustomer = true
                    }

                    R.string.hit_clear -> {
                        setShowDialog(true)
                    }
                }
            })
            // Padding is applied before background, so the 0.5dp divider line is inset 16dp from
            // each side instead of spanning the full width.
            Spacer(
                modifier = Modifier
                    .height(0.5.dp)
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
                    .background(Color.LightGray)
            )
        }
        // Until the flow emits, loginState is false, so the screen first shows the login label and
        // hides the delete button.
        val loginState by model.obtainLoginState().collectAsState(initial = false)
        // The 80dp height is applied before the 32dp top padding, so the padding comes out of that
        // height: the visible button is 80 minus 32, or 48dp tall, with a 32dp gap above it.
        Button(
            onClick = {
                if (loginState) {
                    model.logout()
                } else {
                    navigateToLogin.invoke()
                }
            },
            modifier = Modifier
                .height(80.dp)
                .padding(top = 32.dp)
                .padding(horizontal = 16.dp)
                .fillMaxWidth(),
            shape = RoundedCornerShape(8.dp)
        ) {
            Text(
                text = if (loginState) {
                    "退出登录"
                } else {
                    "登录"
                }, color = Color.White
            )
        }
        // Account deletion is offered only while the user is logged in.
        if (loginState) {
            Button(
                onClick = { deleteAccountDialogState = true },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(80.dp)
                    .padding(horizontal = 16.dp)
                    .padding(top = 32.dp),
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF75E85))
            ) {
                Text("删除账户")
            }
        }

    }
    // ClearDialog draws nothing while the flag is false, and its confirm button is the only path
    // that resets the flag here.
    ClearDialog(showDialog = showDialog, confirm = { setShowDialog(false) })

    // The delete dialog's onDelete does not close it. It stays open until this state turns true,
    // and then the effect below, which reruns whenever the value changes, clears the flag.
    val deleteAccountState by model.deleteAccountState.collectAsState(initial = false)
    LaunchedEffect(key1 = deleteAccountState) {
        if (deleteAccountState) {
            deleteAccountDialogState = false
        }
    }

    if (deleteAccountDialogState) {
        DeleteAccountDialog(onDismiss = {
            deleteAccountDialogState = false
        }, onDelete = {
            model.deleteAccount()
        })
    }

    if (openCustomer) {
        CustomerDialog(onDismiss = {
            openCustomer = false
        })
    }
}

@Composable
fun FeatureItem(@StringRes hit: Int, imageVector: ImageVector, onClick: () -> Unit) {
    // The weight(1f) spacer takes all free width, which pushes the chevron to the right edge
    // whatever the label length.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The default Material icon size is 24dp, so 16dp padding on every side makes each row
        // about 56dp tall.
        Icon(
            imageVector = imageVector,
            contentDescription = stringResource(id = R.string.icon),
            modifier = Modifier.padding(16.dp)
        )
        Text(
            text = stringResource(id = hit),
            modifier = Modifier
                .align(alignment = Alignment.CenterVertically)
                .padding(start = 16.dp)
        )
        Spacer(modifier = Modifier.weight(1f))
        Icon(
            imageVector = Icons.Filled.ChevronRight,
            contentDescription = stringResource(id = R.string.icon),
            modifier = Modifier
                .align(alignment = Alignment.CenterVertically)
                .padding(end = 16.dp)
        )
    }
}

@Composable
fun ClearDialog(showDialog: Boolean, confirm: () -> Unit) {
    if (showDialog) {
        // onDismissRequest is empty, so a back press or an outside tap leaves the dialog open. It
        // closes only when the caller passes false, which MineRoute does from confirm.
        AlertDialog(onDismissRequest = {
        }, confirmButton = {
            TextButton(onClick = { confirm.invoke() }) {
                Text("确定")
            }
        }, text = {
            Text("清除缓存不影响当前配置和使用，避免过度清理，确定要清理？")
        })
    }
}

@Composable
fun DeleteAccountDialog(onDismiss: () -> Unit, onDelete: () -> Unit) {
    // Dismissal, through the cancel button or an outside tap, and deletion are separate callbacks.
    // The dialog has no visibility flag of its own and is shown only while the caller composes it.
    AlertDialog(onDismissRequest = onDismiss, confirmButton = {
        TextButton(onClick = onDelete) {
            Text("删除", color = Color.Red)
        }
    }, dismissButton = {
        TextButton(onClick = onDismiss) {
            Text("取消")
        }
    }, text = {
        Text("删除账户将会同时删除您的所有信息，请谨慎确认删除。")
    })
}
