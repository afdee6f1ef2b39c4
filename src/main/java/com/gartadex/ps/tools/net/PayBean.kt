/*
 * Holds a response whose data holds the parameter set of a payment request, from appid to sign.
 */
package com.gartadex.ps.tools.net

class PayBean {

    var status: String? = null
    var data: DataData? = null
    var code = 0
    var message: String? = null

    class DataData {
        var appid: String? = null
        /**
         * A plain property named package would not compile, because package is a Kotlin keyword.
         */
        var packageX: String? = null
        var noncestr: String? = null
        var partnerid: String? = null
        var prepayid: String? = null
        var timestamp: String? = null
        var sign: String? = null
    }
}
