/*
 * Login click handler that validates its captured inputs and hands them to the view model only if
 * they pass.
 */
package com.brivania.metronome.user.ui

import android.content.Context
import android.widget.Toast
import com.brivania.metronome.user.UserViewModel

/**
 * The strings and flag are fixed when the object is built, so an instance never sees later edits.
 */
internal class LoginClickAction(
    private val mobile: String,
    private val password: String,
    private val context: Context,
    private val checked: Boolean,
    private val viewModel: UserViewModel
) : () -> Unit {
    override fun invoke() {
        // Empty fields are checked before the agreement box, so that toast wins when both checks
        // fail.
        if (mobile.isEmpty() || password.isEmpty()) {
            Toast.makeText(context, "账号密码不能为空...", Toast.LENGTH_SHORT).show()
        } else if (!checked) {
            Toast.makeText(context, "请同意用户协议与隐私政策...", Toast.LENGTH_SHORT).show()
        } else {
            viewModel.login(mobile, password)
        }
    }
}
