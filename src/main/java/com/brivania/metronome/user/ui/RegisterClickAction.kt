/*
 * Validates the registration form and only then asks the view model to register. Each check runs
 * in turn, and the first one that fails shows a short toast and stops.
 */
package com.brivania.metronome.user.ui

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.velrinex.backend.api.net.MathUtils
import com.brivania.metronome.user.UserViewModel

internal class RegisterClickAction(
    private val context: Context,
    private val checked: Boolean,
    private val viewModel: UserViewModel,
    private val mobileState: MutableState<String>,
    private val checkMobileState: MutableState<String>,
    private val passwordState: MutableState<String>,
    private val checkPasswordState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // The mobile number fails if it is blank or differs from its confirmation. For example,
        // "123" versus "124" fails here, and the password check is never reached.
        if (mobileState.value.isBlank() || mobileState.value != checkMobileState.value) {
            Toast.makeText(context, "手机号输入错误", Toast.LENGTH_SHORT).show()
        } else if (passwordState.value.isBlank() || passwordState.value != checkPasswordState.value) {
            Toast.makeText(context, "两次输入密码不相同", Toast.LENGTH_SHORT).show()
        } else {
            // `checked` is fixed when this object is built, so a changed checkbox needs a new
            // instance.
            if (!checked) {
                Toast.makeText(context, "请同意用户协议与隐私政策...", Toast.LENGTH_SHORT).show()
            } else {
                // The call passes the mobile value, the password value and a value from
                // MathUtils.getBlueId(context).
                viewModel.register(
                    mobileState.value,
                    passwordState.value,
                    MathUtils.getBlueId(context)
                )
            }
        }
    }
}
