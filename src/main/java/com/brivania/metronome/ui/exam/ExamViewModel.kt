/*
 * Splits the repository's tab catalogue, once at construction, into two index-aligned lists: tab
 * titles and each tab's entries.
 */
package com.brivania.metronome.ui.exam

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ExamViewModel @Inject constructor(
    private val examRepository: ExamRepository
): ViewModel() {

    val tabList = examRepository.examTabList.map { it.title }
    val examPageList = examRepository.examTabList.map { it.examList }

}
