/*
 * Holds the appId, uniquelyId and MarketChannel fields that kotlinx.serialization encodes and
 * decodes as one request body.
 */
package com.velrinex.backend.entity.statistics.request

import com.velrinex.backend.constants.MarketChannel
import kotlinx.serialization.Serializable

@Serializable
data class MobileActiveRequest(
    val appId: String,
    val uniquelyId: String,
    val marketChannel: MarketChannel,
)
