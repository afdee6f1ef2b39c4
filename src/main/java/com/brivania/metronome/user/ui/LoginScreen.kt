/*
 * Implements a phone-and-password login screen, together with the UserTextField input that this
 * screen and the password-reset screen both use. Typed values and the agreement checkbox live in
 * remembered state. loginClick validates them in order and only then calls viewModel.login, whose
 * progress comes back through loginState. That state drives a blocking loading dialog, a spinner
 * in the login button, a success toast followed by navigateUp, or a failure toast. Links under the
 * button lead to password reset and registration. The bottom row holds the checkbox and two
 * agreement links, which pass the PRIVACY_* constants to navigateToPrivacy.
 */
package com.brivania.metronome.user.ui

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.constraintlayout.compose.ConstraintLayout
import com.brivania.metronome.R
import com.brivania.metronome.ui.mine.TYPE_PRIVACY
import com.brivania.metronome.ui.mine.TYPE_USER
import com.brivania.metronome.user.UserViewModel
import com.brivania.metronome.widget.NormalAppBar
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.ui.unit.sp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LoginScreen(
    viewModel: UserViewModel,
    navigateUp: () -> Unit,
    navigateToRegister: () -> Unit,
    navigateToForget: () -> Unit,
    navigateToPrivacy: (Int) -> Unit,
) {
    val context = LocalContext.current
    // Delegated with by, so reads and writes go straight through the state object and each change
    // triggers recomposition of the readers.
    var phone by remember {
        mutableStateOf("")
    }
    var password by remember {
        mutableStateOf("")
    }
    // Starts as Normal before the view model emits, so a freshly opened screen shows neither
    // dialog nor toast.
    val loginState by viewModel.loginState.collectAsState(initial = ProcessState.Normal)
    // Unticked by default, so every fresh screen needs the checkbox ticked before login can
    // proceed.
    var agreed by remember {
        mutableStateOf(false)
    }
    // The Success and Fail toasts and navigateUp run in effects, so they fire once per transition,
    // not on every recomposition while loginState stays in that state.
    when(loginState) {
        ProcessState.Normal -> {

        }
        ProcessState.Processing -> {
            // onDismissRequest is empty, so back or an outside tap cannot close the loading
            // dialog; it disappears only when loginState leaves Processing.
            Dialog(onDismissRequest = { }) {
                Loading()
            }
        }
        ProcessState.Success -> LaunchedEffect(Unit) {
            Toast.makeText(context, "登录成功...", Toast.LENGTH_SHORT).show()
            navigateUp()
        }
        is ProcessState.Fail -> LaunchedEffect(loginState) {
            // The explicit cast is needed because loginState is a delegated property, which Kotlin
            // cannot smart-cast from the is check above.
            Toast.makeText(context, (loginState as ProcessState.Fail).message, Toast.LENGTH_SHORT).show()
        }
    }

    // A local function, so it reads phone, password and agreed from the current composition. The
    // checks stop at the first failure: an empty phone with the box unticked shows only the phone
    // toast. The phone is checked for blankness only, not length.
    fun loginClick() {
        if (phone.isBlank()) {
            Toast.makeText(context, "手机号不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        if (password.isBlank()) {
            Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show()
            return
        }
        // agreed holds the privacy checkbox state, so login only proceeds when the box is
        // ticked; unticked shows the agreement prompt instead of calling login.
        if (!agreed) {
            Toast.makeText(context, "请先阅读并同意《用户协议》和《隐私政策》", Toast.LENGTH_SHORT).show()
            return
        }
        viewModel.login(phone, password)
    }
    ConstraintLayout(
        modifier = Modifier
            .fillMaxSize()
    ) {
        // The constraint blocks tie the icon between the app bar and the form, the login button
        // under the form, the two text links under the button's start and end edges, and the
        // agreement row to the bottom.
        val (topBar, icon, formBox, loginBtn, forgetBtn, registerBtn, privacyBox) = createRefs()
        NormalAppBar(
            modifier = Modifier.constrainAs(topBar) { },
            title = "登录",
            navigateUp = navigateUp
        )
        Image(
            modifier = Modifier
                .size(60.dp)
                .constrainAs(icon) {
                    // Linking all four sides centres the icon horizontally and vertically in the
                    // space between the app bar's bottom and the form's top.
                    top.linkTo(topBar.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    bottom.linkTo(formBox.top)
                },
            painter = painterResource(id = R.drawable.ic_launcher),
            contentDescription = "icon"
        )
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(bottom = 24.dp)
            .constrainAs(formBox) { },
        ) {
            UserTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp),
                value = phone,
                onValueChange = { phone = it },
                imageVector = Icons.Filled.Phone,
                hint = "手机号",
                keyboardType = KeyboardType.Phone
            )
            // PasswordVisualTransformation masks the password only on screen; the unmasked value
            // is what loginClick reads and sends.
            UserTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp)
                    .padding(top = 16.dp),
                value = password,
                onValueChange = { password = it },
                imageVector = Icons.Filled.Lock,
                hint = "密码",
                keyboardType = KeyboardType.Text,
                visualTransformation = PasswordVisualTransformation()
            )
        }
        // onClick is a reference to the local loginClick, so every tap runs the validation chain
        // rather than calling login directly.
        Button(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp)
                .constrainAs(loginBtn) {
                    top.linkTo(formBox.bottom)
                },
            onClick = ::loginClick,
            shape = RoundedCornerShape(16.dp),
            contentPadding = PaddingValues(vertical = 16.dp)
        ) {
            // While Processing, the label is swapped for a white spinner, in addition to the
            // blocking dialog above.
            if (loginState == ProcessState.Processing) loginProgress() else loginLabel()
        }
        // Sits under the login button, aligned with its start edge; the register link mirrors it
        // at the end edge.
        TextButton(
            modifier = Modifier
                .constrainAs(forgetBtn) {
                    top.linkTo(loginBtn.bottom)
                    start.linkTo(loginBtn.start)
                },
            onClick = navigateToForget,
            content = forgetLinkLabel
        )
        // Calls navigateUp before navigateToRegister, so this screen is left first and
        // registration is opened from wherever navigateUp lands rather than on top of login.
        TextButton(
            modifier = Modifier.constrainAs(registerBtn) {
                top.linkTo(loginBtn.bottom)
                end.linkTo(loginBtn.end)
            },
            onClick = {
                navigateUp()
                navigateToRegister()
            },
            content = registerLinkLabel
        )
        // Pinned to the parent's bottom and centred horizontally by linking both start and end to
        // the parent.
        Row(
            modifier = Modifier.constrainAs(privacyBox) {
                bottom.linkTo(parent.bottom)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The only writer of agreed; loginClick refuses to call login until this box is
            // checked.
            Checkbox(
                checked = agreed,
                onCheckedChange = {
                    agreed = it
                }
            )
            Text(
                modifier = Modifier.padding(start = 8.dp),
                text = "已阅读并同意",
                color = Color.Gray,
                fontSize = TextUnit(10f, TextUnitType.Sp)
            )
            // clip comes before clickable, so the click ripple is drawn inside the same 4dp
            // rounded corners.
            Text(
                modifier = Modifier
                    .clip(RoundedCornerShape(4.dp))
                    .clickable {
                        navigateToPrivacy(PRIVACY_USER_RULE)
                    },
                text = "《用户协议》",
                color = Color.Black,
                fontSize = TextUnit(10f, TextUnitType.Sp)
            )
            Text(
                text = "和",
                color = Color.Gray,
                fontSize = TextUnit(10f, TextUnitType.Sp)
            )
            Text(
                modifier = Modifier
                    .clip(RoundedCornerShape(4.dp))
                    .clickable {
                        navigateToPrivacy(PRIVACY_PRIVACY_RULE)
                    },
                text = "《隐私政策》",
                color = Color.Black,
                fontSize = TextUnit(10f, TextUnitType.Sp)
            )
        }
    }
}

/**
 * Wraps OutlinedTextField with the shared look: 18sp text, the hint as its label, a leading icon,
 * single-line input and the given keyboard type. It is stateless, so the caller owns value and
 * must write changes back in onValueChange, or typing shows no effect. visualTransformation
 * defaults to None, so only callers that pass one, such as the login password field, mask their
 * text.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun UserTextField(
    modifier: Modifier = Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    imageVector: ImageVector,
    hint: String,
    keyboardType: KeyboardType,
    visualTransformation: VisualTransformation = VisualTransformation.None
) = OutlinedTextField(
    modifier = modifier,
    value = value,
    onValueChange = onValueChange,
    textStyle = TextStyle(fontSize = TextUnit(18f, TextUnitType.Sp)),
    label = {
        Text(
            text = hint,
        )
    },
    leadingIcon = {
        Icon(imageVector = imageVector, contentDescription = "phone")
    },
    visualTransformation = visualTransformation,
    singleLine = true,
    keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
)

/**
 * Document types of the privacy screen that the agreement links open.
 */
const val PRIVACY_PRIVACY_RULE = TYPE_PRIVACY
/**
 * Passed by the 《用户协议》 link. Like the constant above it, it is declared const, so TYPE_USER must
 * itself be a compile-time constant.
 */
const val PRIVACY_USER_RULE = TYPE_USER

/**
 * Button content for the Processing state; having no RowScope receiver, it is called as a plain
 * composable inside the button's row.
 */
private val loginProgress: @Composable () -> Unit = { CircularProgressIndicator(color = Color.White) }
/**
 * Normal login label at 20sp, typed with a RowScope receiver to match Button's content slot.
 */
private val loginLabel: @Composable RowScope.() -> Unit = {
    Text("登录", fontSize = 20.sp)
}
/**
 * Both link labels are grey and are passed directly as the content parameter of their TextButton.
 */
private val forgetLinkLabel: @Composable RowScope.() -> Unit = { Text(text = "忘记密码？", color = Color.Gray) }
private val registerLinkLabel: @Composable RowScope.() -> Unit = { Text(text = "注册", color = Color.Gray) }
