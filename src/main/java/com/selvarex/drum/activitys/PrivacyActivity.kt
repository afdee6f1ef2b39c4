/*
 * Shows either the privacy policy or the user agreement from one layout, chosen by the int extra
 * "id" that startActivity writes. onBaseCreate sets the title, shows tv1 or tv2 to match and makes
 * back finish the screen.
 */
package com.selvarex.drum.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.drum.R
import com.selvarex.drum.net.Api
import kotlinx.android.synthetic.main.act_privacy_layout.*

class PrivacyActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.act_privacy_layout
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        // Only id 0 selects the privacy policy; any other value, including the default -1 when the
        // extra is missing, shows the user agreement.
        if (intent.getIntExtra("id",-1) ==0){
            titleTv.text="隐私政策"
            tv1.visibility = View.VISIBLE
            tv2.visibility = View.GONE
        }else{
            titleTv.text="用户协议"
            tv1.visibility = View.GONE
            tv2.visibility = View.VISIBLE
        }
        backClick.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })
    }

    override fun onApiCreate(): Api {
        return Api(mContext)
    }

    companion object{
    fun startActivity(context: Context,id:Int){
        var intent = Intent(context,PrivacyActivity::class.java)
        intent.putExtra("id",id)
        context.startActivity(intent)
    }
}

}
