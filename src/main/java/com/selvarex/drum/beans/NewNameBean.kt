/*
 * Holds a Long code together with msg and status strings, all mutable.
 */
package com.selvarex.drum.beans

data class NewNameBean (

    var code :Long,
    var msg :String,
    var status :String
)
