package com.brivania.metronome.user.ui

import android.Manifest
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.brivania.metronome.user.UserViewModel
import com.brivania.metronome.widget.NormalAppBar
import com.brivania.metronome.widget.PermissionRequest

/**
 * 一键登录主页面
 * @param viewModel 用户模块视图模型
 * @param navigateUp 导航到上一级
 * @param navigateToLogin 导航到登录页
 * @param navigateToPrivacy 导航到隐私协议页
 */
@Composable
fun OneClickLoginScreen(
    viewModel: UserViewModel,
    navigateUp: () -> Unit,
    navigateToLogin: () -> Unit,
    navigateToPrivacy: (Int) -> Unit
) {
    // Box lets the app bar align to the top center while the permission request shares the same
    // area.
    Box(Modifier.fillMaxSize()) {
        NormalAppBar(Modifier.align(Alignment.TopCenter), "一键登录", navigateUp)
        // Requests the Wi-Fi and network state permissions with a rationale and a denial message;
        // the content shown once they are granted is empty, so granting them shows nothing, and
        // navigateToLogin and navigateToPrivacy are not used in this screen.
        PermissionRequest(
            listOf(
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE,
                Manifest.permission.CHANGE_WIFI_STATE
            ),
            "一键登录服务需要权限",
            "没有权限无法一键登录",
            grantedContent
        )
    }
}

/**
 * Emits nothing, so any slot given this lambda stays empty.
 */
private val grantedContent: @Composable () -> Unit = {
}
