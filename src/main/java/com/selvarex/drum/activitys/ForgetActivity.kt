/*
 * Runs a password reset screen in which the user requests a verification code for a phone number
 * and then submits the number, a new password and that code. A successful code request starts a
 * countdown, driven by the Handler, on the code button. The countdown keeps the button unclickable
 * until the countdown ends. Submitting first checks the code with the server, then resets the
 * password for the user id that the check returns. Pending countdown ticks are removed when the
 * activity is destroyed.
 */
package com.selvarex.drum.activitys

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.drum.R
import com.selvarex.drum.beans.ObjectBean
import com.selvarex.drum.net.Api
import com.selvarex.lib_base.funinterfaces.IBaseRequestImp
import com.selvarex.lib_base.net.BaseBack
import com.selvarex.lib_base.utils.ToastUtil

class ForgetActivity : BaseActivity() {
    companion object {
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, ForgetActivity::class.java))
        }
    }

    /**
     * Seconds left in the countdown; 120 is both the starting value and the value restored when
     * the countdown ends.
     */
    private var second = 120
    /**
     * Each message with what == 1 is one tick that posts the next tick 1000 ms later. Starting
     * from 120, the first tick shows 119 at once and a later tick shows 0. The tick after that
     * finds second at 0, restores the label and re-enables the button.
     */
    var handler: Handler = @SuppressLint("HandlerLeak") object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                // Every tick disables the button, including the last one, which re-enables it
                // further down.
                findViewById<Button>(R.id.getCodeClick).apply {
                    isClickable = false
                }
                if (second > 0) {
                    second -= 1
                    findViewById<Button>(R.id.getCodeClick).apply {
                        text = "$second"
                    }
                    sendMessageDelayed(obtainMessage(1), 1000)
                } else {
                    second = 120
                    findViewById<Button>(R.id.getCodeClick).apply {
                        text = "获取验证码"
                    }
                    findViewById<Button>(R.id.getCodeClick).apply {
                        isClickable = true
                    }
                }

            }
        }
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        api.setRedirect(false)
        findViewById<Button>(R.id.getCodeClick).setOnClickListener {
            getCode()
        }
        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            this.finish()
        }
        findViewById<Button>(R.id.pushClick).setOnClickListener {
            pushData()
        }
    }

    private fun getCode() {
        // An empty field shows a prompt toast and sends no request.
        val mobile = findViewById<EditText>(R.id.phoneEdit).text.toString()
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showShort(mContext, "请输入手机号")
            return
        }
        api.sendCode(mobile, 3, object : IBaseRequestImp<BaseBack>() {
            override fun onRequestSuccess(baseBack: BaseBack) {
                // The countdown starts only after the server accepts the send request; a failed
                // request leaves the button clickable, and a countdown already running is not
                // started twice.
                if (!handler.hasMessages(1)) handler.sendEmptyMessage(1)
                ToastUtil.showShort(mContext, baseBack.msg)
            }
        })
    }

    private fun pushData() {
        val mobile = findViewById<EditText>(R.id.phoneEdit).text.toString()
        val newPW = findViewById<EditText>(R.id.passwordEdit).text.toString()
        val code = findViewById<EditText>(R.id.codeEdit).text.toString()


        // The fields are checked in this order: phone, password, code. Only the first empty field
        // gets a toast.
        if (TextUtils.isEmpty(mobile)) {
            ToastUtil.showShort(mContext, "请输入手机号")
            return
        }
        if (TextUtils.isEmpty(newPW)) {
            ToastUtil.showShort(mContext, "请输入密码")
            return
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShort(mContext, "请输入验证码")
            return
        }
        // The reset runs only inside the code check's success callback, so a new password is sent
        // only after the server accepts the code.
        api.checkCode(mobile, code, object : IBaseRequestImp<ObjectBean>() {
            override fun onRequestSuccess(objectBean: ObjectBean) {
                // The user id returned by the code check picks the account, not the phone number
                // typed in.
                api.forgetPassWord(objectBean.user_id, newPW, object : IBaseRequestImp<BaseBack>() {
                    override fun onRequestSuccess(baseBack: BaseBack) {
                        ToastUtil.showShort(mContext, baseBack.msg)
                        // Closing the screen after a successful reset returns the user to whatever
                        // started it.
                        finish()
                    }
                })
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.act_forget_layout

    override fun onApiCreate(): Api? {
        // Builds a new Api bound to this activity's context.
        return Api(mContext)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any pending tick so the Handler does not touch this screen's views after it is
        // destroyed.
        handler.removeMessages(1)
    }
}
