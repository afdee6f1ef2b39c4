package com.selvarex.drum.beans

/*
*
* 收藏视频所需要的数据实体
* */
data class CollectVideoBean(
    val img : Int,
    var title : String,
    var content : String
)
