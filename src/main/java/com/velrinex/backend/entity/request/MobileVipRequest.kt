/*
 * Pairs appId with uniquelyId, both required non-null strings, so decoding input that lacks either
 * field fails.
 */
package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

@Serializable
data class MobileVipRequest(val appId: String, val uniquelyId: String)
