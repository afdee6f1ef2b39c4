/*
 * Mutable holder for one item's details, counters and optional materials; numbers default to 0 and
 * text to null.
 */
package com.gartadex.ps.tools.net

class PlayDetailBean {
    var id = 0
    var pic: String? = null
    var name: String? = null
    var info: String? = null
    var view_nums = 0
    var like_nums = 0
    var collect_nums = 0
    var hot_nums = 0
    var create_time: String? = null
    var update_time: String? = null
    var materials: List<MaterialsBean>? = null

    class MaterialsBean {
        var url: String? = null
        var name: String? = null
        /**
         * Nullable, so when unset it stays null rather than false.
         */
        var checkPlay: Boolean? = null

    }
}
