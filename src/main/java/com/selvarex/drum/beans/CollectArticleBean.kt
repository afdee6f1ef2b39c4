package com.selvarex.drum.beans

/*
*
* 收藏文章所需要的数据实体
* */
data class CollectArticleBean(
    val img : Int,
    var title : String,
    var content : String
)
