package com.selvarex.drum.beans

/*
*
* 资源数据
* */
data class ResurceBean (

   var img :String

)
