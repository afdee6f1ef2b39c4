/*
 * Holds the response to an order request, with the order's ids, order_no, amount and timestamps.
 */
package com.gartadex.ps.tools.net

class OrderBean {

    var status: String? = null
    var message: String? = null
    var data: DataData? = null
    var code = 0

    class DataData {
        var user_id = 0
        var goods_id = 0
        var order_no: String? = null
        /**
         * The amount is held as a String, so callers must parse it before doing arithmetic.
         */
        var amount: String? = null
        var id = 0
        var created_at: String? = null
        var updated_at: String? = null
    }
}
