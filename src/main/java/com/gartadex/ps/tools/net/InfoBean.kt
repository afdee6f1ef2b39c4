/*
 * Holds a response carrying one account record and its nested Userinfo profile; the fields match
 * LoginBean's, except that LoginBean adds a token and drops the profile's app_id.
 */
package com.gartadex.ps.tools.net

class InfoBean {

    var status: String? = null
    var message: String? = null
    var data: Data? = null
    var code = 0

    class Data {
        var id = 0
        /**
         * Typed Any?, so any value can be stored here, and callers must check its type before
         * using it; the same holds for every other Any? field.
         */
        var name: Any? = null
        var email: Any? = null
        var email_verified_at: Any? = null
        var created_at: String? = null
        var updated_at: String? = null
        var parent_id: Any? = null
        var account: String? = null
        var app_id: String? = null
        var _lft = 0
        var _rgt = 0
        /**
         * Stays null unless a profile object is assigned.
         */
        var userinfo: Userinfo? = null

        class Userinfo {
            var id = 0
            var user_id = 0
            var uuid: String? = null
            var avatar: Any? = null
            var nickname: Any? = null
            var signature: Any? = null
            var app_id: String? = null
            var created_at: String? = null
            var updated_at: String? = null
        }
    }
}
