package com.brivania.metronome.ui.advertise

import android.content.Context
import android.view.View
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.velrinex.backend.ContrastBackend
import com.brivania.metronome.repository.AdRepository
import com.brivania.metronome.repository.DataStoreRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

@HiltViewModel
class AdvertiseViewModel @Inject constructor(
    private val dataStoreRepository: DataStoreRepository,
    private val adRepository: AdRepository,
) : ViewModel() {

    val jumpNextState = mutableStateOf<JumpState>(JumpState.Normal)

    val policyState = mutableStateOf(false)

    val adViewState = mutableStateOf<View?>(null)

    fun initSplash(context: Context, realHeight: Int) {
        viewModelScope.launch {
            // Runs for every change of the policy flag, so agreeing later re-enters the else
            // branch and starts the ad from this same collector; writes to other keys of the store
            // do not start it again.
            dataStoreRepository.policyFlagState.distinctUntilChanged().collect { policyFlag ->
                if (!policyFlag) {
                    // Policy not agreed yet: ask the user first
                    policyState.value = true
                } else {
                    // Ad setup runs before the backend instance is obtained and before the policy
                    // dialog is hidden.
                    initialAd(context, realHeight)
                    ContrastBackend.getInstance(context)
                    policyState.value = false
                }
            }
        }
    }

    private suspend fun initialAd(context: Context, realHeight: Int) {
        // Read once before loading, so a switch change during loading does not affect where the
        // loaded view goes.
        val adSwitch = dataStoreRepository.obtainAdSwitch()
        adRepository.initialAd(
            context,
            "\u8282\u62cd\u5668",
            "YOUR_AD_APP_ID",
            realHeight,
            "YOUR_AD_CODE_ID",
            { view: View ->
                if (adSwitch) {
                    // Only when the switch is on is the loaded view exposed for display; otherwise
                    // the splash skips to home.
                    adViewState.value = view
                } else {
                    jumpNext()
                }
            },
            { jumpNext() }
        )
    }

    /**
     * The first launch goes to the guide once; every later launch goes straight home.
     */
    private fun jumpNext() {
        viewModelScope.launch {
            if (dataStoreRepository.obtainFirstLaunch()) {
                dataStoreRepository.changeFirstLaunch()
                jumpNextState.value = JumpState.Guide
            } else {
                jumpNextState.value = JumpState.Home
            }
        }
    }

    /**
     * Only persists the flag; the collector in initSplash reacts to the new value.
     */
    fun agreePolicy() {
        viewModelScope.launch {
            dataStoreRepository.updatePolicy(true)
        }
    }
}
