/*
 * Mutable holder for a code, a status and a list of per-version settings entries.
 */
package com.gartadex.ps.tools.net

class SwitchBean {
    var code = 0
    var status: String? = null
    var data: List<Data>? = null

    class Data {
        var id = 0
        var app_id: String? = null
        var version: String? = null
        var custom_params: String? = null
        /**
         * Switches and counts are Ints that stay 0 until set.
         */
        var ad_switch = 0
        var pay_switch = 0
        var try_num = 0
        var app_market = 0
        var created_at: String? = null
        var updated_at: String? = null
    }
}
