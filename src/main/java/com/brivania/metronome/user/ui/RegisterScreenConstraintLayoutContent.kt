/*
 * Builds the register screen inside a caller-supplied ConstraintLayoutScope: an app bar, a logo,
 * four text fields, a register button and an agreement row, each placed by a constraint object
 * from elsewhere. Field text lives in MutableState holders owned by the caller, and each field's
 * change handler is remembered against its holder, so the same handler survives recomposition
 * until the holder changes. Each composition goes in a fixed order: mark the tracker and source,
 * reset the scope, create refs, constrain every child, then register a SideEffect. That effect
 * runs after the pass and hands scope, start, end and channel to syncConstraintState.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.brivania.metronome.user.ui

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.Ref
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.CompositionSource
import androidx.constraintlayout.compose.CompositionSource.Content
import androidx.constraintlayout.compose.CompositionSource.Unknown
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.ConstraintSet

import com.brivania.metronome.R
import com.brivania.metronome.user.UserViewModel
import com.brivania.metronome.widget.NormalAppBar

import kotlinx.coroutines.channels.Channel

/**
 * checked arrives as a plain Boolean, not a state, so the register button's RegisterClickAction is
 * rebuilt on each composition with the value current at that pass. The caller must recompose this
 * content for a new checked value to reach the checkbox and the button. The four delegates are
 * shared with the text fields, so the click action sees whatever they hold when it runs.
 */
@Composable
private fun RegisterScreenConstraintLayoutContent(
    contentTracker: MutableState<Unit>,
    compositionSource: Ref<CompositionSource>,
    scope: ConstraintLayoutScope, start: MutableState<ConstraintSet?>, end: MutableState<ConstraintSet?>,
    channel: Channel<ConstraintSet>, navigateUp: () -> Unit,
    mobileDelegate: MutableState<String>,
    checkMobileDelegate: MutableState<String>,
    passwordDelegate: MutableState<String>,
    checkPasswordDelegate: MutableState<String>,
    context: Context,
    checked: Boolean,
    viewModel: UserViewModel, changeChecked: (Boolean) -> Unit,
    navigateToPrivacy: (Int) -> Unit,
) {
    // Writes the caller's tracker on every composition of this content. The caller owns the state
    // and decides what that write means.
    contentTracker.value = Unit
    // Only Unknown is switched to Content. A source that is already set to anything else is left
    // untouched, so this content never overwrites a value decided elsewhere.
    if (compositionSource.value == Unknown) {
        compositionSource.value = Content
    }

    with(scope) {
        // Clears what the scope gathered on the previous pass before new refs are made. Without
        // this, each recomposition would pile fresh refs and constrainAs tasks on top of the old
        // ones.
        reset()
        // Five refs, one per constrained child; the order of destructuring only sets the names,
        // each composable below picks its ref by name.
        val (appBar, logo, content, sendButton, checkRow) = createRefs()

        // AppBar
        NormalAppBar(
            modifier = Modifier.constrainAs(appBar, TopToParentConstraint),
            title = "注册",
            navigateUp = navigateUp,
        )

        // Logo
        Image(
            painter = painterResource(id = R.drawable.ic_launcher),
            contentDescription = "icon", modifier = Modifier
                .size(60.dp)
                .constrainAs(logo, remember(appBar, content) { TopBarInputConstraints(appBar, content) })
        )

        // 输入框部分
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxWidth()
                .constrainAs(content, VerticalCenterBias)
        ) {

            // 手机号输入框
            UserTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp, vertical = 0.dp),
                value = mobileDelegate.value,
                onValueChange = remember(mobileDelegate) { MobileChangeHandler(mobileDelegate) },
                hint = "手机号",
                imageVector = Icons.Filled.Phone,
                keyboardType = KeyboardType.Phone,
            )

            // 确认手机号输入框
            UserTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp, vertical = 0.dp)
                    .padding(top = 16.dp),
                value = checkMobileDelegate.value,
                onValueChange = remember(checkMobileDelegate) { CheckMobileChangeHandler(checkMobileDelegate) },
                hint = "确认手机号",
                imageVector = Icons.Filled.Phone,
                keyboardType = KeyboardType.Phone,
            )

            // 密码输入框
            UserTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp, vertical = 0.dp)
                    .padding(top = 16.dp),
                value = passwordDelegate.value,
                onValueChange = remember(passwordDelegate) { PasswordChangeHandler(passwordDelegate) },
                hint = "密码",
                imageVector = Icons.Filled.Lock,
                keyboardType = KeyboardType.Text,
                visualTransformation = PasswordVisualTransformation(),
            )

            // 确认密码输入框
            UserTextField(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp, vertical = 0.dp)
                    .padding(top = 16.dp),
                value = checkPasswordDelegate.value,
                onValueChange = remember(checkPasswordDelegate) { CheckPasswordChangeHandler(checkPasswordDelegate) },
                hint = "确认密码",
                imageVector = Icons.Filled.Lock,
                keyboardType = KeyboardType.Text,
                visualTransformation = PasswordVisualTransformation()
            )
        }

        // 注册按钮
        Button(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 32.dp, vertical = 0.dp)
                .constrainAs(sendButton, remember(content) { InputTopLink(content) }),
            onClick = RegisterClickAction(
                context, checked, viewModel,
                mobileDelegate, checkMobileDelegate, passwordDelegate, checkPasswordDelegate
            ), contentPadding = PaddingValues(vertical = 16.dp),
            shape = RoundedCornerShape(16.dp)
        ) {
            Text("注册")
        }

        // 已阅读并同意
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.constrainAs(checkRow, FooterConstraints)
        ) {
            // The box is fully hoisted. A tap only reports through changeChecked, and the tick
            // changes only when the caller passes a new checked value back in.
            Checkbox(checked = checked, onCheckedChange = changeChecked)
            Text(
                text = "已阅读并同意", modifier = Modifier.padding(start = 8.dp),
                color = Color.Gray, fontSize = 10.sp
            )
            // clip comes before clickable so the click indication is drawn inside the rounded
            // corners. The handler is remembered per navigateToPrivacy instance, so a new callback
            // from the caller yields a new handler.
            Text(
                text = "《用户协议》",
                modifier = Modifier
                    .clip(RoundedCornerShape(4.dp))
                    .clickable(onClick = remember(navigateToPrivacy) { NavigateToPrivacyPageOne(navigateToPrivacy) }),
                color = Color.Black, fontSize = 10.sp
            )
            Text(
                text = "和", color = Color.Gray, fontSize = 10.sp
            )
            // This link and the one above share the same navigateToPrivacy but wrap it in
            // different handler classes, and those classes decide which page each link opens.
            Text(
                text = "《隐私政策》",
                modifier = Modifier
                    .clip(RoundedCornerShape(4.dp))
                    .clickable(onClick = remember(navigateToPrivacy) { NavigateToPrivacyPageZero(navigateToPrivacy) }),
                color = Color.Black, fontSize = 10.sp
            )
        }

        // SideEffect runs only after a composition succeeds, so syncConstraintState sees every
        // constrainAs recorded in this pass. A new effect object is built each time, holding this
        // pass's scope, start, end and channel.
        SideEffect(
            RegisterScreenConstraintLayoutSideEffect(
                scope = scope, start, end, channel
            )
        )
    }
}

/**
 * The register layout's side effect, run after each pass.
 */
private class RegisterScreenConstraintLayoutSideEffect(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<ConstraintSet?>,
    private val end: MutableState<ConstraintSet?>,
    private val channel: Channel<ConstraintSet>,
) : () -> Unit {
    /**
     * Implementing () -> Unit lets an instance be passed straight to SideEffect. The four values
     * are fixed when it is built, so each run syncs the states it was created with.
     */
    override fun invoke() {
        syncConstraintState(scope, start, end, channel)
    }
}
