package com.selvarex.drum.utils

import android.content.Context
import com.selvarex.drum.activitys.PayActivity
import com.selvarex.lib_base.utils.SPUtil

object JudgeUtils {
    /**
     * Opens the pay page and returns false when the trial is on and nothing has been paid;
     * for a stored version not above the installed one, the command flag must also be set.
     */
    fun BackgroundUtils(context: Context ): Boolean {
        var tryout = SPUtil.getString(context, "tryout", "")
        val version = SPUtil.getString(context, "version", "version_key")
        val pay_status = SPUtil.getString(context, "pay_status", "pay_status_key")
        val command = SPUtil.getString(context, "command", "command_key")
        val code = PackageUtils.getVersionCode(context)
        // The stored version must be an integer string, since toInt throws on empty or other text.
        // E.g. stored 5 over installed 4 skips the command flag.
        if (version.toInt() > code){
            if ("1"==tryout && "0" == pay_status) {
                PayActivity.startActivity(context)
                return false
            } else {
                return true
            }
        }else {
            // Here the pay page needs command "1", tryout "1" and pay_status "0" together.
            if ("1"==command && "1"==tryout && "0" == pay_status) {
                PayActivity.startActivity(context)
                return false
            }else {
                return true
            }
        }
    }
}
