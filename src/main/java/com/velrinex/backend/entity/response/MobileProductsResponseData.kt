/*
 * Serializable list of Product entries, each with an id, nullable text fields and two float
 * prices.
 */
package com.velrinex.backend.entity.response

import kotlinx.serialization.Serializable

@Serializable
data class MobileProductsResponseData(
    val products: List<Product>
) {

    @Serializable
    data class Product (
        var id: Int = 0,
        var name: String? = null,
        var desc: String? = null,
        var vipType: String? = null,
        var currentPrice: Float = 0f,
        var originPrice: Float = 0f
    )
}
