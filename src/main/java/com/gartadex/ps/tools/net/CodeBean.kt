/*
 * Holds a response whose message wraps an Aliyun object that has no fields.
 */
package com.gartadex.ps.tools.net

class CodeBean {

    var status: String? = null
    var message: Message? = null
    var code = 0

    class Message {
        var aliyun: Aliyun? = null

        class Aliyun
    }
}
