/*
 * Holds pay, score and ad on/off switches plus a trial count, serializable with
 * kotlinx.serialization.
 */
package com.velrinex.backend.entity.response

import kotlinx.serialization.Serializable

@Serializable
data class AppConfigResponseData(
    val paySwitch: Boolean,
    val scoreSwitch: Boolean,
    val adSwitch: Boolean,
    val trialTimes: Int
)
