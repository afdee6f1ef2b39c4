/*
 * Holds a response whose data is a single boolean, false until it is set.
 */
package com.gartadex.ps.tools.net

class OrderVipBean {

    var status: String? = null
    var message: String? = null
    var code = 0
    var data = false
}
