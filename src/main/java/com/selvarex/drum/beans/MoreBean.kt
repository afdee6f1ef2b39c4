package com.selvarex.drum.beans

/*
*
*   更多模块中展示的数据
* */
data class MoreBean (
    var img :Int,
    var title :String,
    var content :String,
    var url :String)
