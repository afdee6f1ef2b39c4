package com.selvarex.drum.beans

/*
*
*  首页模块中的数据
* */
data class HomeBean (

    val img : Int,
    var title :String,
    var content :String
)
