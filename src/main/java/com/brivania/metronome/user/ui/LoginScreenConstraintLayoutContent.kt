/*
 * Builds the login screen's children inside a ConstraintLayoutScope and hands the resulting
 * constraints back to the enclosing ConstraintLayout, reaching library members that are normally
 * hidden. Each call to the content class first marks the shared contentTracker and
 * compositionSource, then resets the scope, creates refs and constrains every child to them. The
 * children are an app bar, logo, phone and password form, login button, forget and register links,
 * and an agreement row. After composition, a SideEffect passes the scope to syncConstraintState.
 * That function stores the first snapshot as both start and end and sends every later one to the
 * channel.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.brivania.metronome.user.ui

import android.content.Context

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Phone
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.Ref
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.painterResource
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.CompositionSource.Content
import androidx.constraintlayout.compose.CompositionSource.Unknown
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstraintSet
import androidx.constraintlayout.compose.RawConstraintSet

import com.brivania.metronome.R
import com.brivania.metronome.user.UserViewModel
import com.brivania.metronome.widget.NormalAppBar

import kotlinx.coroutines.channels.Channel

/**
 * Holds the state it shares with the enclosing layout (contentTracker, compositionSource, start,
 * end, channel) along with the current form values and callbacks, so one instance describes one
 * composition pass.
 */
private class LoginScreenConstraintLayoutContent(
    private val contentTracker: MutableState<Any>,
    private val compositionSource: Ref<CompositionSource?>,
    val scope: ConstraintLayoutScope,
    val start: MutableState<ConstraintSet?>,
    val end: MutableState<ConstraintSet?>,
    val channel: Channel<ConstraintSet>,
    val navigateUp: () -> Unit,
    val navigateToForget: () -> Unit,
    val navigateToRegister: () -> Unit,
    val mobile: String,
    val changeMobile: (String) -> Unit,
    val password: String,
    val changePassword: (String) -> Unit,
    val context: Context,
    val checked: Boolean,
    val viewModel: UserViewModel,
    val changeChecked: (Boolean) -> Unit,
    val navigateToPrivacy: (Int) -> Unit,
) {
    @Composable
    operator fun invoke() {
        // Record that the content ran so the layout picks up the new constraints
        contentTracker.value = Unit
        // Only an Unknown source is promoted to Content, and a source that is already set keeps
        // its value.
        if (compositionSource.value === Unknown) {
            compositionSource.value = Content
        }

        with (scope) {
            // Clears the constraints recorded in the previous pass, so every pass builds its refs
            // and links from scratch instead of stacking onto old ones.
            reset()

            // Destructuring takes seven refs in order, and each is used by exactly one child
            // below, so adding a child means adding a ref here.
            val (topBarRef, logoRef, formRef, buttonRef, forgetRef, registerRef, userRef) = createRefs()
            NormalAppBar(
                Modifier.constrainAs(topBarRef, TopToParentTop),
                "登录",
                navigateUp
            )

            Image(
                painterResource(R.drawable.ic_launcher),
                contentDescription = "icon",
                modifier = Modifier
                    .size(60.dp)
                    .constrainAs(logoRef) {
                        // The logo hangs below the app bar and sits 48dp above the form, so its
                        // position follows wherever the form is placed.
                        top.linkTo(topBarRef.bottom)
                        bottom.linkTo(formRef.top, 48.dp)
                        centerHorizontallyTo(parent)
                    }
            )

            // Because the button links to the form's bottom, the form's 24dp bottom padding is the
            // gap between the password field and the button.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 24.dp)
                    .constrainAs(formRef, CenterBiasConstraint),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                UserTextField(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 32.dp),
                    value = mobile, onValueChange = changeMobile,
                    Icons.Filled.Phone, "手机号", KeyboardType.Phone
                )
                // This field has an extra 16dp top padding that spaces it from the phone field,
                // and PasswordVisualTransformation masks what is typed.
                UserTextField(
                    Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 32.dp)
                        .padding(top = 16.dp),
                    value = password, onValueChange = changePassword,
                    imageVector = Icons.Filled.Lock, hint = "密码", KeyboardType.Text,
                    visualTransformation = PasswordVisualTransformation()
                )
            }

            // LoginClickAction is made during composition, so a new handler is built each pass from
            // the current mobile, password and checked values.
            Button(
                onClick = LoginClickAction(mobile, password, context, checked, viewModel),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp)
                    .constrainAs(buttonRef) {
                        // The button gets only a top link, so its width comes from fillMaxWidth
                        // and the 32dp side padding.
                        top.linkTo(formRef.bottom)
                    },
                shape = RoundedCornerShape(16.dp),
                contentPadding = PaddingValues(vertical = 16.dp),
                content = {
                    Text("登录", fontSize = 16.sp)
                }
            )

            TextButton(
                onClick = navigateToForget,
                modifier = Modifier
                    .constrainAs(forgetRef) {
                        // The forget link sits under the button's left edge, and the register link
                        // mirrors it on the right edge, so the two share one row.
                        top.linkTo(buttonRef.bottom)
                        start.linkTo(buttonRef.start)
                    },
                content = {
                    Text("忘记密码", color = Color.Gray, fontSize = 13.sp)
                }
            )

            // The click handler is built from both navigateUp and navigateToRegister rather than
            // from navigateToRegister alone.
            TextButton(
                onClick = NavigateUpAndToRegister(navigateUp, navigateToRegister),
                modifier = Modifier
                    .constrainAs(registerRef) {
                        top.linkTo(buttonRef.bottom)
                        end.linkTo(buttonRef.end)
                    },
                content = {
                    Text("注册", color = Color.Gray, fontSize = 13.sp)
                }
            )

            // The agreement row is placed with BottomCenterConstraint. Its checkbox shows checked
            // and reports toggles through changeChecked, and the two bracketed texts each open
            // navigateToPrivacy through a different helper.
            Row(
                Modifier
                    .constrainAs(userRef, BottomCenterConstraint),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
                content = {
                    Checkbox(checked, changeChecked)
                    Text(
                        text = "已阅读并同意",
                        Modifier.padding(start = 8.dp),
                        color = Color.Gray, fontSize = 10.sp
                    )
                    Text(
                        text = "《用户协议》",
                        Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .clickable(onClick = NavigateToPrivacyIndex1(navigateToPrivacy)),
                        color = Color.Black, fontSize = 10.sp
                    )
                    Text(
                        text = "和",
                        color = Color.Gray, fontSize = 10.sp
                    )
                    Text(
                        text = "《隐私政策》",
                        Modifier
                            .clip(RoundedCornerShape(4.dp))
                            .clickable(onClick = NavigateToPrivacyIndex0(navigateToPrivacy)),
                        color = Color.Black, fontSize = 10.sp
                    )
                }
            )

            // SideEffect runs only after the composition commits, so the snapshot taken here holds
            // every constraint declared in this pass.
            SideEffect {
                syncConstraintState(scope, start, end, channel)
            }
        }
    }
}

/**
 * The side effect ConstraintLayout runs after each pass: the first constraint set becomes both start
 * and end, every later one goes to the channel.
 */
internal fun syncConstraintState(
    scope: ConstraintLayoutScope,
    start: MutableState<ConstraintSet?>,
    end: MutableState<ConstraintSet?>,
    channel: Channel<ConstraintSet>,
) {
    // Clones the container object instead of wrapping the live one, so the stored set keeps this
    // pass's constraints after reset() runs on the next pass.
    val newSet = RawConstraintSet(scope.containerObject.clone())
    // On the first pass both are null, so snapshot A becomes start and end together. On the second
    // pass neither is null, so snapshot B goes to the channel. If either value is cleared later,
    // the next snapshot becomes the new start and end.
    if (start.value == null || end.value == null) {
        start.value = newSet
        end.value = start.value
    } else {
        // trySend never suspends, and its result is ignored, so a snapshot the channel cannot take
        // is dropped.
        channel.trySend(newSet)
    }
}
