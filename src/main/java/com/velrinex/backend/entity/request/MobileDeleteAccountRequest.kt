/*
 * Kotlinx-serializable data class holding just two strings, appId and uniquelyId, with generated
 * equality.
 */
package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

@Serializable
data class MobileDeleteAccountRequest(val appId: String, val uniquelyId: String)
