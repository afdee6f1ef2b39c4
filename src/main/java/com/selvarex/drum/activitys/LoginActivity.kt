/*
 * Runs a screen with two tabs, one for phone login and one for account registration, which share a
 * single agreement checkbox. Each submit button checks a stored consent flag, then its own form
 * fields and the checkbox. Only then does it call ContrastBackend on an IO coroutine with the
 * phone, the password and the id from MathUtils.getBlueId. On success the returned token is saved
 * under "apptoken" and the screen closes; after a login, a second request also stores the VIP
 * state as "1" or "0". On failure the backend message is shown as a toast on the main thread.
 */
package com.selvarex.drum.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.base.lib_base.LibBaseActivity
import com.base.lib_base.utils.SPUtil
import com.base.lib_base.utils.ToastUtil
import com.velrinex.backend.ContrastBackend
import com.velrinex.backend.tools.MathUtils
import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.drum.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LoginActivity : LibBaseActivity() {

    /**
     * These two fields are only used to blank the four inputs when the tab changes; toLogin and
     * toRegister read the EditTexts into local vals that shadow them.
     */
    private var phone: String? = null
    private var passWord: String? = null

    override fun getLayoutId(): Int {
        return R.layout.act_login_layout
    }

    /**
     * initView and initClick look views up by id in the layout returned by getLayoutId.
     */
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        initView()
        initClick()
    }

    private fun initClick() {
        findViewById<ImageView>(R.id.backClick).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.loginClick).setOnClickListener {
            // Blank or "0" means the user has not accepted the agreement and privacy policy
            var one_key = SPUtil.getString(mContext, "one", "one_key")
            // isNullOrBlank is tested first, so equals only sees a non-null value: a stored "1"
            // passes, while null, " " or "0" stop the login.
            if (one_key.isNullOrBlank()||one_key.equals("0")){
                ToastUtil.showShort(mContext,"您不同意用户协议与隐私政策，部分功能无法使用")
                return@setOnClickListener
            }
           toLogin()
        }

        findViewById<TextView>(R.id.forgetClick).setOnClickListener {
            ForgetActivity.startActivity(mContext)
        }

        findViewById<Button>(R.id.registerClick).setOnClickListener {
            // Registration is gated by the same consent flag as login.
            var one_key = SPUtil.getString(mContext, "one", "one_key")
            if (one_key.isNullOrBlank()||one_key.equals("0")){
                ToastUtil.showShort(mContext,"您不同意用户协议与隐私政策，部分功能无法使用")
                return@setOnClickListener
            }
            toRegister()
        }


        findViewById<TextView>(R.id.policyClick).setOnClickListener {
            // Argument 1 opens the user agreement and 0 the privacy policy in PrivacyActivity.
            PrivacyActivity.startActivity(mContext,1)
        }
        findViewById<TextView>(R.id.agreementClick).setOnClickListener {
            PrivacyActivity.startActivity(mContext,0)
        }
    }

    private fun initView() {
        findViewById<TabLayout>(R.id.tabLayout).apply {
            // Tab order matters: onTabSelected treats position 0 as login and any other position
            // as registration.
            addTab(this@LoginActivity.findViewById<TabLayout>(R.id.tabLayout).newTab().setText("手机登录"))
            addTab(this@LoginActivity.findViewById<TabLayout>(R.id.tabLayout).newTab().setText("账号注册"))
        }

        // The listener is added after both tabs, so the automatic selection of the first tab does
        // not trigger it; the initial visible panel is whatever the layout sets.
        findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Every tab switch blanks all four inputs, so text typed in one form is not
                // carried into the other.
                phone = ""
                passWord = ""
                findViewById<EditText>(R.id.loginPhoneEdit).setText(phone)
                findViewById<EditText>(R.id.loginPasswordEdit).setText(passWord)
                findViewById<EditText>(R.id.registerPhoneEdit).setText(phone)
                findViewById<EditText>(R.id.registerPasswordEdit).setText(passWord)
                if (tab.position == 0) {
                    findViewById<LinearLayout>(R.id.loginLl).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.registerLl).visibility = View.GONE
                } else {
                    findViewById<LinearLayout>(R.id.registerLl).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.loginLl).visibility = View.GONE
                }
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

        })
    }

    /**
     * Reads the login form, validates it, then sends the login request and handles the result.
     */
    private fun toLogin() {
        val phone = findViewById<EditText>(R.id.loginPhoneEdit).text.toString()
        val password = findViewById<EditText>(R.id.loginPasswordEdit).text.toString()
        // TextUtils.isEmpty only rejects length 0, so whitespace-only input is passed to the
        // backend as is.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(mContext, "请输入手机号")
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(mContext, "请输入密码")
            return
        }
        // This one checkbox serves both forms, so a tick given on one tab still counts on the
        // other.
        var isCheck = findViewById<CheckBox>(R.id.check).isChecked
        if (!isCheck) {
            ToastUtil.showShort(mContext, "请阅读并同意用户协议")
            return
        }
        // The backend call runs on Dispatchers.IO so the request does not block the main thread.
        lifecycleScope.launch(Dispatchers.IO) {
            val loginResult = ContrastBackend.getInstance(mContext)
                .login(phone,
                    password,
                    MathUtils.getBlueId(mContext)
                )
            // Both conditions are required: a result with success true but no data takes the error
            // branch and shows its message.
            if (loginResult.data != null && loginResult.success) {
                SPUtil.save(mContext,"apptoken","apptoken_key",loginResult.data?.token.toString())
                // The VIP lookup runs as its own coroutine, so finish() below does not wait for
                // it; isVip true stores "1", anything else stores "0".
                lifecycleScope.launch(Dispatchers.IO) {
                    val loginResult = ContrastBackend.getInstance(mContext)
                        .obtainVipStatus(
                            MathUtils.getBlueId(mContext))
                    if (loginResult.data!!.isVip){
                        SPUtil.save(mContext,"pay_status","pay_status_key","1")
                    }else{
                        SPUtil.save(mContext,"pay_status","pay_status_key","0")
                    }
                }

                finish()
            } else {
                // Toasts need the main thread, so the failure message is posted to
                // Dispatchers.Main from the IO coroutine.
                lifecycleScope.launch(Dispatchers.Main) {
                    ToastUtil.showShort(mContext, loginResult.message)
                }
            }
        }
    }

    /**
     * Works like toLogin but uses the registration inputs and the register call, and makes no VIP
     * lookup after success.
     */
    private fun toRegister() {
        val phone = findViewById<EditText>(R.id.registerPhoneEdit).text.toString()
        val password = findViewById<EditText>(R.id.registerPasswordEdit).text.toString()
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(mContext, "请输入手机号")
            return
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showShort(mContext, "请输入密码")
            return
        }
        var isCheck = findViewById<CheckBox>(R.id.check).isChecked
        if (!isCheck) {
            ToastUtil.showShort(mContext, "请阅读并同意用户协议")
            return
        }
        lifecycleScope.launch(Dispatchers.IO) {
            val loginResult = ContrastBackend.getInstance(mContext)
                .register(phone,
                    password,
                    MathUtils.getBlueId(mContext)
                )
            if (loginResult.data != null && loginResult.success) {
                SPUtil.save(mContext,"apptoken","apptoken_key",loginResult.data?.token.toString())
                finish()
            }else {
                lifecycleScope.launch(Dispatchers.Main) {
                    ToastUtil.showShort(mContext, loginResult.message)
                }
            }

        }
    }

    companion object {
        fun startActivity(context: Context) {
            val starter = Intent(context, LoginActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a Context that is not an
            // Activity.
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(starter)
        }
    }


}
