/*
 * Registers the login, register and forgot-password screens in a navigation graph under the routes
 * of their destination objects. Each entry gets its own UserViewModel through hiltViewModel,
 * scoped to that back-stack entry. Each screen receives only the navigation callbacks it uses.
 */
package com.brivania.metronome.user.navigation

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavGraphBuilder
import com.google.accompanist.navigation.animation.composable
import com.brivania.metronome.user.UserViewModel
import com.brivania.metronome.user.ui.ForgetScreen
import com.brivania.metronome.user.ui.LoginScreen
import com.brivania.metronome.user.ui.RegisterScreen

//用户相关的路由绑定
@OptIn(ExperimentalAnimationApi::class, ExperimentalMaterialApi::class)
fun NavGraphBuilder.userGraph(
    navigateUp: () -> Unit,
    navigateToLogin: () -> Unit,
    navigateToRegister: () -> Unit,
    navigateToForget: () -> Unit,
    navigateToPrivacy: (Int) -> Unit,
) {
    // 登录界面
    composable(route = LoginNavigation.route) {
        // From login, the user can go to register, to forgot-password, or to a privacy page chosen
        // by an Int argument.
        LoginScreen(hiltViewModel<UserViewModel>(), navigateUp, navigateToRegister, navigateToForget, navigateToPrivacy)
    }
    // 注册界面
    composable(route = RegisterNavigation.route) {
        RegisterScreen(hiltViewModel<UserViewModel>(), navigateUp, navigateToPrivacy)
    }
    // 忘记密码界面
    composable(route = ForgetNavigation.route) {
        ForgetScreen(hiltViewModel<UserViewModel>(), navigateUp)
    }
}
