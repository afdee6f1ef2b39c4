/*
 * Serializable body with appId, uniquelyId and accessToken; decoding fails if any is absent.
 */
package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

@Serializable
data class MobileOneKeyLoginRequest(
    val appId: String,
    val uniquelyId: String,
    val accessToken: String,
)
