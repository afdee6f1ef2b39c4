/*
 * Holds a response whose data record carries an app_id, a version and integer settings.
 */
package com.gartadex.ps.tools.net

class ErrorBean {
    var status: String? = null
    var data: Data? = null
    var code = 0

    class Data {
        var id = 0
        var app_id: String? = null
        var version: String? = null
        /**
         * The integer settings from ad_switch through app_market start at 0 until they are
         * assigned.
         */
        var ad_switch = 0
        var try_num = 0
        var pay_switch = 0
        var app_market = 0
        var created_at: String? = null
        var updated_at: String? = null
    }
}
