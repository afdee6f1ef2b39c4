/*
 * Pairs an image, kept as a string rather than an integer, with a title.
 */
package com.selvarex.drum.beans

data class CreationBean (
    var img : String,
    var title : String
         )
