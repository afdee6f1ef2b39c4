/*
 * Collects a phone number and feedback text, and closes the screen once both are filled in. The
 * submit handler checks the phone field first, so with both fields empty only the phone prompt
 * appears. A valid submission shows a success toast and calls finish.
 */
package com.selvarex.drum.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.drum.R
import com.selvarex.drum.net.Api
import com.selvarex.lib_base.utils.ToastUtil

class FeedBackActivity : BaseActivity() {

    override fun onApiCreate(): Api {
        return Api(mContext)
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        findViewById<Button>(R.id.submitBtn).setOnClickListener {
            // Both fields are read again on each tap, so edits made after a failed attempt are
            // picked up. TextUtils.isEmpty checks length only, so input made only of spaces
            // passes.
            var phone = findViewById<EditText>(R.id.phoneEt).text.toString()
            var content = findViewById<EditText>(R.id.contentEt).text.toString()
            if (TextUtils.isEmpty(phone)) {
                ToastUtil.showShort(mContext, "请输入手机号")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showShort(mContext, "请输入您宝贵的意见")
                return@setOnClickListener
            }
            ToastUtil.showShort(mContext, "提交成功")
            finish()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.act_feedback_layout
    }

    companion object {

        fun startActivity(context: Context) {
            context.startActivity(Intent(context, FeedBackActivity::class.java))
        }
    }
}
