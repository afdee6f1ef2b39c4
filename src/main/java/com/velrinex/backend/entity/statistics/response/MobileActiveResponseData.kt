/*
 * Carries only the integer statisticsId, serialized with kotlinx.serialization as response data.
 */
package com.velrinex.backend.entity.statistics.response

import kotlinx.serialization.Serializable

@Serializable
data class MobileActiveResponseData(
    val statisticsId: Int,
)
