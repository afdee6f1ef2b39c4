/*
 * Mutable holder for a response with a code, status and message, plus one page of product entries
 * nested in Data and then Datas.
 */
package com.gartadex.ps.tools.net

class ProductBean {
    var code = 0
    var status: String? = null
    var data: Data? = null
    var message: String? = null

    class Data {
        var current_page = 0
        var first_page_url: String? = null
        var from = 0
        /**
         * Typed Any?, so it holds any value or null and must be cast before use.
         */
        var next_page_url: Any? = null
        var path: String? = null
        var per_page = 0
        var prev_page_url: Any? = null
        var to = 0
        var data: ArrayList<Datas>? = null

        class Datas {
            var id = 0
            var app_id: String? = null
            var name: String? = null
            /**
             * Prices are kept as text, not numbers.
             */
            var price: String? = null
            var original_price: String? = null
            var desc: String? = null
            var created_at: String? = null
            var updated_at: String? = null
            var type = 0
        }
    }
}
