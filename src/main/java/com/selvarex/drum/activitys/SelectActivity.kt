/*
 * Declares a screen built on act_select_layout, with a static launcher and no Api, since
 * onApiCreate returns null.
 */
package com.selvarex.drum.activitys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.selvarex.drum.R
import com.selvarex.drum.net.Api

class SelectActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.act_select_layout;
    }

    override fun onBaseCreate(savedInstanceState: Bundle?) {
        TODO("Not yet implemented")
    }

    override fun onApiCreate(): Api? {
        return null
    }

    companion object{
        /**
         * Launches it with a plain Intent and no extras.
         */
        fun startActivity(context: Context){
            context.startActivity(Intent(context,SelectActivity::class.java))
        }
    }

}
