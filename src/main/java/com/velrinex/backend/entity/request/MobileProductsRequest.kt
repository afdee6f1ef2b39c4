/*
 * Serializable body holding only appId, which is required and cannot be null.
 */
package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

@Serializable
data class MobileProductsRequest(
    val appId: String,
)
