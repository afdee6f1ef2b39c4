/*
 * Shows a registration form and reacts to the view model's registration state. Four text fields
 * keep their own remembered strings, and the agreement checkbox keeps a remembered flag. All five
 * are handed to RegisterClickAction when the button is built. The view model's registerState then
 * drives the UI: Processing shows a blocking dialog, Success shows a toast and goes back, and Fail
 * shows the carried message.
 */
package com.brivania.metronome.user.ui

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.constraintlayout.compose.ConstraintLayout
import com.brivania.metronome.R
import com.brivania.metronome.user.UserViewModel
import com.brivania.metronome.widget.NormalAppBar

@Composable
fun RegisterScreen(
    viewModel: UserViewModel,
    navigateUp: () -> Unit,
    navigateToPrivacy: (Int) -> Unit
) {
    val context = LocalContext.current
    val mobileState = remember { mutableStateOf("") }
    val checkMobileState = remember { mutableStateOf("") }
    val passwordState = remember { mutableStateOf("") }
    val checkPasswordState = remember { mutableStateOf("") }
    // Destructuring reads the current value into checked and keeps the setter as changeChecked.
    // Reading the value here makes the screen recompose whenever the checkbox changes it.
    var (checked, changeChecked) = remember { mutableStateOf(false) }
    // Normal is the initial value, so nothing is shown until the view model emits a different
    // state.
    val registerState = viewModel.registerState.collectAsState(ProcessState.Normal)
    if (registerState.value != ProcessState.Normal) {
        if (registerState.value == ProcessState.Processing) {
             // The empty dismiss handler means back presses and outside taps do not close the
             // dialog. It goes away only when the state stops being Processing.
             Dialog(onDismissRequest = { }) {
                 Text(text = "注册中...", modifier = Modifier.fillMaxWidth()
                     .height(220.dp)
                     .padding(16.dp)
                     .background(color = Color.Yellow, shape = RoundedCornerShape(16.dp)))
             }
        } else if (registerState.value == ProcessState.Success) {
            // An effect, so the toast and navigateUp run once when the state turns Success, not
            // again on every recomposition.
            LaunchedEffect(Unit) {
                Toast.makeText(context, "注册成功...", Toast.LENGTH_SHORT).show()
                // The toast is built from the context before leaving, so it is already queued when
                // the screen is popped.
                navigateUp.invoke()
            }
        } else if (registerState.value is ProcessState.Fail) {
            // The cast is needed because a smart cast cannot be made on a property getter such as
            // value. The is-check above guarantees that it succeeds.
            val message = (registerState.value as ProcessState.Fail).message
            // Likewise the message toast shows once for each failure.
            LaunchedEffect(registerState.value) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }
    }
    
    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        // Only head, logo, content and button are positioned here. read gets its constraints from
        // FooterConstraints.
        val (head, logo, content, button, read) = createRefs()
        NormalAppBar(modifier = Modifier
            .constrainAs(head) {
                top.linkTo(parent.top)
            },
            title = "注册", navigateUp = navigateUp
        )
        Image(painter = painterResource(id = R.drawable.ic_launcher), 
            contentDescription = "icon", modifier = Modifier.size(60.dp)
            .constrainAs(logo) {
                // With both top and bottom linked, the logo sits between the app bar (plus 32dp)
                // and the column. Only its start is linked, so it lies at the left edge, not
                // centred.
                top.linkTo(head.bottom, 32.dp)
                bottom.linkTo(content.top)
                start.linkTo(parent.start)
            }
        )
        Column(modifier = Modifier
            .fillMaxWidth()
            .constrainAs(content) {
                // The column is pinned 100dp from the parent top, not below the app bar or logo.
                // Whatever sits above it has to fit in that fixed space.
                top.linkTo(parent.top, margin = 100.dp)
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Padding comes after fillMaxWidth, so each field is the full width minus 32dp on each
            // side. Only the first field lacks the 16dp top gap that m1 to m3 add.
            val m = Modifier.fillMaxWidth().padding(horizontal = 32.dp)
            UserTextField(modifier = m, value = mobileState.value, onValueChange = {mobileState.value = it}, 
                imageVector = Icons.Filled.Phone, hint = "手机号", KeyboardType.Phone)
            val m1 = Modifier.fillMaxWidth().padding(horizontal = 32.dp).padding(top = 16.dp)
            UserTextField(modifier = m1, value = checkMobileState.value, onValueChange = {checkMobileState.value = it}, 
                imageVector = Icons.Filled.Phone, hint = "确认手机号", KeyboardType.Phone)
            val m2 = Modifier.fillMaxWidth().padding(horizontal = 32.dp).padding(top = 16.dp)
            // The transformation only masks what is drawn; passwordState still holds the plain
            // text.
            UserTextField(modifier = m2, value = passwordState.value, onValueChange = {passwordState.value = it}, 
                imageVector = Icons.Filled.Lock, hint = "密码", KeyboardType.Text, visualTransformation = PasswordVisualTransformation())
            val m3 = Modifier.fillMaxWidth().padding(horizontal = 32.dp).padding(top = 16.dp)
            UserTextField(modifier = m3, value = checkPasswordState.value, onValueChange = {checkPasswordState.value = it}, 
                imageVector = Icons.Filled.Lock, hint = "确认密码", KeyboardType.Text, visualTransformation = PasswordVisualTransformation())
        }
        
        // checked is passed as a plain Boolean from this composition, while the fields are passed
        // as their state holders. Toggling the checkbox recomposes the screen, which rebuilds the
        // handler with the new flag.
        Button(onClick = RegisterClickAction(context, checked, viewModel, mobileState, checkMobileState, passwordState, checkPasswordState),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp)
                .constrainAs(button) {
                    // The button is linked only below the column; fillMaxWidth gives it its width.
                    top.linkTo(content.bottom, margin = 32.dp)
                }
                ,
            shape = RoundedCornerShape(16.dp), 
            contentPadding = PaddingValues(vertical = 16.dp)
        ) {
            Text(text = "注册", fontSize = 16.sp, color = Color.White, fontWeight = FontWeight.Bold)
        }
        
        // The row is centred at the bottom of the screen.
        Row(modifier = Modifier.constrainAs(read, FooterConstraints), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
            // The checkbox writes straight into the remembered flag through its setter.
            Checkbox(checked = checked, onCheckedChange = changeChecked)
            Text(text = "已阅读并同意", modifier = Modifier.padding(start = 8.dp), color = Color.Gray, fontSize = 10.sp)
            // The clip comes before clickable, so the press ripple is drawn within the rounded
            // corners.
            Text(text = "《用户协议》", modifier = Modifier.clip(RoundedCornerShape(4.dp)).clickable(onClick = {
                    navigateToPrivacy.invoke(PRIVACY_USER_RULE)
                }), color = Color.Black, fontSize = 10.sp)
            Text(text = "和", color = Color.Gray, fontSize = 10.sp)
            Text(text = "《隐私政策》", modifier = Modifier.clip(RoundedCornerShape(4.dp)).clickable(onClick = {
                    navigateToPrivacy.invoke(PRIVACY_PRIVACY_RULE)
                }), color = Color.Black, fontSize = 10.sp)
        }
    }
}
