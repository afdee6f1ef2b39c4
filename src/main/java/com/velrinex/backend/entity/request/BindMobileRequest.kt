/*
 * Serializable request body carrying uniquelyId, a mobile string and a code string.
 */
package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

@Serializable
data class BindMobileRequest(
    val uniquelyId: String,
    val mobile: String,
    val code: String
)
