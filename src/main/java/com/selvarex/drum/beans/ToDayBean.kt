/*
 * Holds an integer image value with mutable name, number and id strings.
 */
package com.selvarex.drum.beans

data class ToDayBean(
    val img:Int,
    var name:String,
    var number:String,
    var id:String
)
