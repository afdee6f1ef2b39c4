/*
 * Kotlinx-serializable data class pairing an appId string with an integer market value.
 */
package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

@Serializable
data class MobileAppDownloadRequest(val appId: String, val market: Int)
