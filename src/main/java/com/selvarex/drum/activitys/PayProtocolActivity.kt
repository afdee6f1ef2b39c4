/*
 * Shows the payment agreement page, opened from the agreement link in PayActivity. onBaseCreate
 * sets up the immersive status bar and makes the back button finish the screen. There is no
 * network work, so onApiCreate returns null.
 */
package com.selvarex.drum.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.selvarex.drum.R
import com.selvarex.drum.net.Api
import kotlinx.android.synthetic.main.act_pay_protocol_layout.*

class PayProtocolActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.act_pay_protocol_layout
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        ImmersionBar.with(this).init()
        setStatusBar()
        initClick()
    }

    private fun initClick() {
        backClick.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                finish()
            }

        })

    }

    override fun onApiCreate(): Api? {
      return null
    }
    companion object{
        /**
         * Plain launch with no extras.
         */
        fun startActivity(context: Context){
            var intent = Intent(context,PayProtocolActivity::class.java)
            context.startActivity(intent)
        }
    }

}
