/*
 * Wraps a single sign string, encodable and decodable with kotlinx.serialization.
 */
package com.velrinex.backend.entity.response

import kotlinx.serialization.Serializable

@Serializable
data class AliPayOrderResponseData(
    val sign: String
)
