/*
 * Drives a sign-in screen with two tabs, one for phone-and-password login and one for registration
 * with a verification code. Button clicks lead to toLogin, getCode or toRegister, and each checks
 * its fields in order, showing a toast and stopping at the first empty one before calling the api.
 * A successful login saves the access token, fetches the user's data and closes the screen, and
 * registration runs that same chain once it succeeds. The handler drives the resend countdown kept
 * in second: getCode starts it and onDestroy cancels it.
 */
package com.selvarex.drum.activitys.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View

import com.google.android.material.tabs.TabLayout
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.drum.R
import com.selvarex.drum.activitys.BaseActivity
import com.selvarex.drum.activitys.ForgetActivity
import com.selvarex.drum.activitys.PrivacyActivity
import com.selvarex.drum.beans.LoginBean
import com.selvarex.drum.beans.MineDataBean
import com.selvarex.drum.net.Api
import com.selvarex.lib_base.funinterfaces.IBaseRequestImp
import com.selvarex.lib_base.net.BaseBack
import com.selvarex.lib_base.utils.SPUtil
import com.selvarex.lib_base.utils.ToastUtil
import kotlinx.android.synthetic.main.act_login_layout.*

class LoginActivity : BaseActivity(){

    // Only toLogin and the tab listener write these three fields; getCode and toRegister read the
    // inputs into locals of the same names instead.
    private var phone: String? = null
    private var passWord: String? = null
    private var code: String? = null
   // Seconds left before the code button works again; it is set back to 120 when the countdown
   // ends.
   private var second: Int = 120
    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        initView()
        initClick()
    }

    private fun initClick() {
        backClick.setOnClickListener(
            View.OnClickListener { finish() })

        loginClick.setOnClickListener(
            View.OnClickListener { toLogin() })
        forgetClick.setOnClickListener(
            View.OnClickListener {
                ForgetActivity.startActivity(mContext)
            })
        getCodeClick.setOnClickListener(
            View.OnClickListener {
                getCode()
            })
        registerClick.setOnClickListener(
            View.OnClickListener {
                toRegister()
            })
        policyClick.setOnClickListener(
            View.OnClickListener {
                // Argument 1 opens the agreement page and 0 the policy page in PrivacyActivity.
                PrivacyActivity.startActivity(mContext,1)
            })
        agreementClick.setOnClickListener(
            View.OnClickListener {
                PrivacyActivity.startActivity(mContext,0)
            })
    }

    private fun initView() {

        tabLayout.addTab(tabLayout.newTab().setText("手机登录"))
        tabLayout.addTab(tabLayout.newTab().setText("账号注册"))
        // The listener is attached after both tabs are added, so it only runs on later tab changes
        // and the first layout state comes from the XML.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Each tab switch empties the inputs on both forms, so text typed on one tab never
                // carries over to the other.
                phone = ""
                passWord = ""
                code = ""
                loginPhoneEdit.setText(phone)
                loginPasswordEdit.setText(passWord)
                registerPhoneEdit.setText(phone)
                registerPasswordEdit.setText(passWord)
                registerCodeEdit.setText(code)
                // Position 0 is the login tab, which was added first; any other position shows the
                // registration form.
                if (tab.position == 0) {
                    loginLl.visibility = View.VISIBLE
                    registerLl.visibility = View.GONE
                } else {
                    registerLl.visibility = View.VISIBLE
                    loginLl.visibility = View.GONE
                }
            }
            override fun onTabReselected(tab: TabLayout.Tab) {}
            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })
    }

    private fun toLogin() {
        phone = loginPhoneEdit!!.text.toString()
        passWord = loginPasswordEdit!!.text.toString()
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(mContext, "请输入手机号")
            return
        }
        if (TextUtils.isEmpty(passWord)) {
            ToastUtil.showShort(mContext, "请输入密码")
            return
        }
        // The agreement checkbox is checked last, so an empty phone or password is reported before
        // it.
        if (!check.isChecked() ){
            ToastUtil.showShort(mContext, "请阅读并同意用户协议")
            return
        }
        // The token is saved before mineData runs, and finish is called only from the innermost
        // success callback, so the screen stays open unless both requests succeed.
        api.toLogin(phone,passWord,object :IBaseRequestImp<LoginBean>(){
            override fun onRequestSuccess(loginBean: LoginBean) {
                SPUtil.save(mContext,"apptoken","apptoken_key",loginBean.access_token)
                Api(mContext).mineData(object :IBaseRequestImp<MineDataBean>(){
                    override fun onRequestSuccess(mineDataBean: MineDataBean) {
                        val userInfo = mineDataBean.user_info
                        // pay_status is written only when is_vip equals "1"; any other value
                        // leaves whatever is already stored unchanged.
                        if ("1" == userInfo.is_vip) {
                            SPUtil.save(mContext,"pay_status","pay_status_key","1")
                        }
                        finish()
                    }

                })
            }

        })
    }

    private fun getCode() {
        val phone = registerPhoneEdit.text.toString()
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(mContext, "请输入手机号")
            return
        }
        // The countdown starts only in the success callback, so the button stays usable if the
        // request does not succeed.
        api.sendCode(phone,1,object :IBaseRequestImp<BaseBack>(){
            override fun onRequestSuccess(baseBack: BaseBack) {
                handler.sendEmptyMessage(1)
                ToastUtil.showShort(mContext,baseBack.msg)
            }

        })
    }

    private fun toRegister() {
        val phone = registerPhoneEdit.text.toString()
        val passWord = registerPasswordEdit.text.toString()
        val code = registerCodeEdit.text.toString()
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showShort(mContext, "请输入手机号")
            return
        }
        if (TextUtils.isEmpty(passWord)) {
            ToastUtil.showShort(mContext, "请输入密码")
            return
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showShort(mContext, "请输入验证码")
            return
        }
        if (!check.isChecked()) {
            ToastUtil.showShort(mContext, "请阅读并同意用户协议")
            return
        }
        // After registering, it logs in with the same phone and password and repeats the token,
        // mineData and pay_status steps that toLogin uses.
        api.toRegister(phone,code,passWord,object :IBaseRequestImp<BaseBack>(){
            override fun onRequestSuccess(baseBack: BaseBack) {
                ToastUtil.showShort(mContext,baseBack.msg)
                api.toLogin(phone,passWord,object :IBaseRequestImp<LoginBean>(){
                    override fun onRequestSuccess(loginBean: LoginBean) {
                        SPUtil.save(mContext,"apptoken","apptoken_key",loginBean.access_token)
                        Api(mContext).mineData(object :IBaseRequestImp<MineDataBean>(){
                            override fun onRequestSuccess(mineDataBean: MineDataBean) {
                                val userInfo = mineDataBean.user_info
                                if ("1" == userInfo.is_vip) {
                                    SPUtil.save(mContext,"pay_status","pay_status_key","1")
                                }
                                finish()
                            }

                        })
                    }
                })
            }
        })
    }

    // Counts the code button down once per second until it can be pressed again
    var handler: Handler = object : Handler() {
        // Each message-1 tick reposts itself one second later until second reaches 0.
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                getCodeClick!!.isClickable = false
                // Example: the first tick turns 120 into 119 and shows it. The 120th tick shows 0,
                // and the tick one second after that resets the text and makes the button
                // clickable again.
                if (second > 0) {
                    second--
                    getCodeClick!!.text = second.toString()
                    sendMessageDelayed(obtainMessage(1), 1000)
                } else {
                    second = 120
                    getCodeClick!!.text = "获取验证码"
                    getCodeClick!!.isClickable = true
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pending countdown ticks are dropped so that none of them touches the button's views
        // after the activity is destroyed.
        handler.removeMessages(1)
    }

    // Supplies a new Api bound to this screen's context.
    override fun onApiCreate(): Api? {
        return Api(mContext)
    }

    override fun getLayoutId(): Int {
        return R.layout.act_login_layout
    }

    companion object {
        @JvmStatic fun startActivity(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            // FLAG_ACTIVITY_NEW_TASK lets callers holding a non-Activity Context start this
            // screen.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }
}
