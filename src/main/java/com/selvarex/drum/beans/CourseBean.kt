/*
 * Holds one course entry: an integer image plus name, content, time and number, all kept as
 * strings.
 */
package com.selvarex.drum.beans

data class CourseBean (
    val img : Int,
    var name : String,
    var content : String,
    var time : String,
    var number : String )
