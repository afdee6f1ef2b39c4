package com.brivania.metronome.user.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/**
 * White spinner drawn in place of the label while a login request is pending.
 */
private val lambda1: @Composable () -> Unit = { CircularProgressIndicator(color = Color.White) }
private val lambda2: @Composable RowScope.() -> Unit = {
    Text("登录", fontSize = 20.sp)
}
/**
 * Grey keeps the forgot-password link visually below the main login button.
 */
private val lambda3: @Composable RowScope.() -> Unit = { Text(text = "忘记密码？", color = Color.Gray) }
/**
 * Shares the grey of the forgot-password link so both secondary actions look alike.
 */
private val lambda4: @Composable RowScope.() -> Unit = { Text(text = "注册", color = Color.Gray) }
