/*
 * Holds a server response whose data payload is kept as a plain string.
 */
package com.gartadex.ps.tools.net

class BaseBean {

    var status: String? = null
    var message: String? = null
    var data: String? = null
    var code = 0

}
