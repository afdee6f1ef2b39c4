/*
 * Serializable registration body; all four fields are required non-null strings with no defaults.
 */
package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

@Serializable
data class MobileRegisterRequest(
    val appId: String,
    val mobile: String,
    val password: String,
    val uniquelyId: String,
)
