/*
 * Serializable request body carrying an app ID, an integer market and an integer app version.
 */
package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

@Serializable
data class AppConfigRequest(
    val appId: String,
    val market: Int,
    val appVersion: Int
)
