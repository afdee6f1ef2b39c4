/*
 * Groups one tab's title with the ordered entries listed under it.
 */
package com.brivania.metronome.ui.exam

data class ExamTabListValue(
    val title: String,
    val examList: List<ExamValue>
)
