/*
 * Serializable payload of four user profile strings, all required and non-null.
 */
package com.velrinex.backend.entity.response

import kotlinx.serialization.Serializable

@Serializable
data class ObtainUserInfoResponseData(
    val name: String,
    val mobile: String,
    val avatar: String,
    val introduction: String,
)
