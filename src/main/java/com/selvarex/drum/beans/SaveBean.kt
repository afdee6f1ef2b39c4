/*
 * Pairs a mutable name with a url string as value data.
 */
package com.selvarex.drum.beans

data class SaveBean(
    var name:String,
    var url:String
)
