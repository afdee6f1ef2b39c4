/*
 * Settings screen with back, logout, privacy and about buttons. Logout clears the stored app
 * token, resets the pay_status flag to "0", calls ActivityManager.exit and then opens
 * MainActivity. Privacy opens PrivacyActivity with id 0 and about opens VersionActivity. No Api is
 * needed, so onApiCreate returns null.
 */
package com.selvarex.drum.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.drum.MainActivity
import com.selvarex.drum.R
import com.selvarex.drum.net.Api
import com.selvarex.drum.utils.ActivityManager
import com.selvarex.lib_base.utils.SPUtil
import kotlinx.android.synthetic.main.act_setting_layout.*

class SettingActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.act_setting_layout
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this)
        setStatusBar()
        backClick.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }
        })
        outClick.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Logout order: the token and paid flag are cleared first, then
                // ActivityManager.exit runs, and MainActivity is started last through mContext.
                SPUtil.save(mContext,"apptoken", "apptoken_key",null)
                SPUtil.save(mContext,"pay_status", "pay_status_key","0")
                ActivityManager.exit()
                //推出登录
                MainActivity.startActivity(mContext)
            }
        })
        privacyClick.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Id 0 makes PrivacyActivity show the privacy policy rather than the user
                // agreement.
                PrivacyActivity.startActivity(mContext,0)
            }
        })
        aboutUsClick.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                VersionActivity.startActivity(mContext)
            }
        })

    }

    override fun onApiCreate(): Api? {
        return null
    }

    companion object{
        fun startActivity(context: Context){
            context.startActivity(Intent(context,SettingActivity::class.java))
        }
    }
}
