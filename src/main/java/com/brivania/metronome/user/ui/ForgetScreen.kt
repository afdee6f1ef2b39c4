/*
 * Lets a user reset a forgotten password with a phone number, a verification code and a new
 * password, all held in local remembered state until submitted. Two view-model flows drive the
 * screen: codeTimes counts down the send-code cooldown, and changeState reports the password
 * change. The screen only reads them and calls sendCode or changePassword. A Processing state puts
 * up a blocking spinner dialog, Success shows a toast and calls navigateUp, and Fail shows the
 * failure message. The app bar, logo, input column and confirm button are placed relative to each
 * other in a ConstraintLayout.
 */
package com.brivania.metronome.user.ui

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.constraintlayout.compose.ConstraintLayout
import com.brivania.metronome.R
import com.brivania.metronome.user.UserViewModel
import com.brivania.metronome.widget.NormalAppBar
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.unit.sp

@Composable
fun ForgetScreen(
    viewModel: UserViewModel,
    navigateUp: () -> Unit
) {
    val context = LocalContext.current
    // Plain remember, so the three field values survive recomposition but are lost if the
    // composition is recreated, for example on a configuration change that restarts the activity.
    val mobile = remember { mutableStateOf("") }
    val code = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    // Starts at 0 before the flow emits. 0 is the value that enables the send-code button and
    // shows its normal label.
    val codeTimes = viewModel.codeTimes.collectAsState(initial = 0)
    // Starting as Normal means no dialog and no toast until the view model emits something else.
    val changeState = viewModel.changeState.collectAsState(initial = ProcessState.Normal)
    when (val state = changeState.value) {
        ProcessState.Normal -> {}
        ProcessState.Processing -> {
            // onDismissRequest does nothing, so back presses and outside taps cannot close the
            // spinner; it goes away only when changeState leaves Processing.
            Dialog(onDismissRequest = { }) {
                CircularProgressIndicator()
            }
        }
        // Effects, so the toasts and navigateUp run once per state, not on every recomposition.
        ProcessState.Success -> LaunchedEffect(Unit) {
            Toast.makeText(context, "修改成功...", Toast.LENGTH_SHORT).show()
            navigateUp()
        }
        is ProcessState.Fail -> LaunchedEffect(state) {
            Toast.makeText(context, state.message, Toast.LENGTH_SHORT).show()
        }
    }

    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        val (topBar, icon, input, button) = createRefs()
        NormalAppBar(modifier = Modifier.constrainAs(topBar){
            top.linkTo(parent.top)
        }, title = "忘记密码", navigateUp)
        Image(
            painter = painterResource(id = R.drawable.ic_launcher),
            contentDescription = "icon",
            modifier = Modifier
                .size(60.dp)
                .constrainAs(icon) {
                    // Linked to both horizontal parent edges and, vertically, to the app bar's
                    // bottom and the input column's top, so the logo is centred in the gap between
                    // those two.
                    linkTo(parent.start, parent.end)
                    linkTo(topBar.bottom, input.top)
                }
        )
        Column(modifier = Modifier
            .fillMaxWidth()
            .constrainAs(input) {
                // Linked to both parent edges with bias 0.3, so the column sits 30% of the free
                // vertical space from the top instead of in the middle.
                linkTo(parent.top, parent.bottom, bias = 0.3f)
            }
        ) {
            UserTextField(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp),
                value = mobile.value,
                onValueChange = { mobile.value = it},
                imageVector = Icons.Filled.Phone,
                hint = "手机号",
                keyboardType = KeyboardType.Phone)
            // The Box lets the send-code button overlay the right end of the code field, aligned
            // CenterEnd inside the same bounds.
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp)
                .padding(top = 16.dp)) {
                UserTextField(modifier = Modifier.fillMaxWidth(),
                    value = code.value,
                    onValueChange = { code.value = it},
                    imageVector = Icons.Filled.VerifiedUser,
                    hint = "验证码",
                    KeyboardType.Number)
                // Disabled while codeTimes is non-zero, so no new code can be requested during the
                // cooldown; the label then shows the remaining seconds, e.g. a value of 42 reads
                // "42秒".
                TextButton(
                    enabled = codeTimes.value == 0,
                    onClick = {
                        if (mobile.value.length != 11) {
                            Toast.makeText(context, "手机号错误", Toast.LENGTH_SHORT).show()
                        } else {
                            // Only the length is checked, not the characters, so any 11-character
                            // entry is sent; a 10- or 12-character entry gets the error toast
                            // instead of a request.
                            viewModel.sendCode(mobile.value)
                        }
                    },
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .padding(end = 4.dp, top = 4.dp)
                ) {
                    Text(text = if (codeTimes.value == 0) "发送验证码" else "${codeTimes.value}秒", color = Color.White)
                }
            }
            UserTextField(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp)
                .padding(top = 16.dp),
                value = password.value,
                onValueChange = { password.value = it},
                imageVector = Icons.Filled.Lock,
                hint = "新密码",
                keyboardType = KeyboardType.Text)
        }
        Button(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp)
                .constrainAs(button) {
                    top.linkTo(input.bottom, 24.dp)
                },
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(
                contentColor = Color.White
            ),
            contentPadding = PaddingValues(vertical = 16.dp),
            onClick = {
                if (mobile.value.isNotBlank() && code.value.isNotBlank() && password.value.isNotBlank()) {
                    // Submission only requires all three fields to be non-blank, and
                    // whitespace-only counts as blank; the 11-character phone rule is applied only
                    // when sending a code, not here.
                    viewModel.changePassword(mobile.value, code.value, password.value)
                } else {
                    Toast.makeText(context, "参数不能为空", Toast.LENGTH_SHORT).show()
                }
            }
        ) {
            // While Processing, the button swaps its label for a white spinner, in addition to the
            // blocking dialog above.
            if (changeState.value == ProcessState.Processing) confirmProgress() else confirmLabel()
        }
    }
}

/**
 * confirmLabel has a RowScope receiver to match Button's content slot. confirmProgress has no
 * receiver, so it can be called as a plain composable inside that scope.
 */
private val confirmProgress: @Composable () -> Unit = { CircularProgressIndicator(color = Color.White) }
private val confirmLabel: @Composable RowScope.() -> Unit = { Text(text = "确认修改", fontSize = 20.sp) }
