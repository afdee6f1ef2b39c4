/*
 * Carries an order's appId, market, uniquelyId and productId, serializable with
 * kotlinx.serialization.
 */
package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

@Serializable
data class OrderRequest(
    val appId: String,
    val market: Int,
    val uniquelyId: String,
    val productId: Int
)
