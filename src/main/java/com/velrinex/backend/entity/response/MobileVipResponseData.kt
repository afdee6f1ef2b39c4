/*
 * Serializable payload of two flags and an expiry string, none nullable.
 */
package com.velrinex.backend.entity.response

import kotlinx.serialization.Serializable

@Serializable
data class MobileVipResponseData(
    val isVip: Boolean,
    val havingMobile: Boolean,
    val expireTime: String,
)
