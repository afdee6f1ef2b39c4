/*
 * Holds the response to a login, with the same account fields as InfoBean plus a token; its nested
 * profile has no app_id.
 */
package com.gartadex.ps.tools.net

class LoginBean {
    var status: String? = null
    var message: String? = null
    var data: DataDTO? = null
    var code = 0

    class DataDTO {
        var id = 0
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
         * Of the two account records, only this one has a token field.
         */
        var token: String? = null
        var userinfo: UserinfoDTO? = null

        class UserinfoDTO {
            var id = 0
            var user_id = 0
            var uuid: String? = null
            var avatar: Any? = null
            var nickname: Any? = null
            var signature: Any? = null
            var created_at: String? = null
            var updated_at: String? = null
        }
    }
}
