/*
 * Decides whether the policy dialog shows by combining a local show flag with the stored policy
 * flag, and writes that stored flag on request.
 */
package com.brivania.metronome.ui.dialog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brivania.metronome.repository.DataStoreRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class PolicyViewModel @Inject constructor(
    private val dataStoreRepository: DataStoreRepository
) : ViewModel() {
    /**
     * Starts true, so the dialog can show until changeShow(false) is called.
     */
    private val needShowState = MutableStateFlow(true)
    fun changeShow(needShow: Boolean) {
        this.needShowState.update {
            needShow
        }
    }

    fun edit(policy: Boolean) = viewModelScope.launch {
        dataStoreRepository.updatePolicy(policy)
    }

    /**
     * True only when needShow is true and the stored flag is false. For example, true and false
     * gives true.
     */
    val showState = combine(needShowState, dataStoreRepository.policyFlagState) { needShow, policy ->
        needShow && !policy
    }

}
