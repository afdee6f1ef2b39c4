package com.selvarex.drum.beans

/*
*
* 文章所需要展示的数据
* */
data class ArticleBean(
    val img : Int,
    var title : String,
    var url : String
)
