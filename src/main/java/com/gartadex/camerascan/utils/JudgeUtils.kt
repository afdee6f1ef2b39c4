package com.gartadex.camerascan.utils

import android.content.Context
import com.base.lib_base.utils.SPUtil
import com.selvarex.drum.activitys.PayActivity

object JudgeUtils {
    // The first call only marks the trial as used. Later calls open the pay screen
    // and return false when "command" is set and the pay status is "0".
    fun BackgroundUtils(context: Context):Boolean{
        val pay_status = SPUtil.getString(context, "pay_status", "pay_status_key")
        val command = SPUtil.getBoolean(context, "command", "command_key", false)
        val tryout = SPUtil.getString(context, "tryout", "")
        if ("1" == tryout) {
            if (command) {
                if ("1" == tryout) {
                    // Only the exact value "0" blocks; any other pay status falls through to
                    // return true.
                    if ("0" == pay_status) {
                        PayActivity.startActivity(context)
                        return false
                    }
                } else {
                    SPUtil.save(context, "tryout", "", "1")
                }
            }
        } else {
            SPUtil.save(context, "tryout", "", "1")
        }
        // Also reached whenever command is false, so the pay screen never opens in that case.
        return true
    }
}
