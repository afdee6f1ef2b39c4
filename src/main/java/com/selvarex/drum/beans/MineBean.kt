package com.selvarex.drum.beans

/*
*
* 个人中心模块展示的数据
* */
data class MineBean (

   val img : Int,
   var name :String
)
