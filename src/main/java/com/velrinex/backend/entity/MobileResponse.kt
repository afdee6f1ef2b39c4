/*
 * Serializable wrapper that pairs any payload type with a success flag and a message.
 */
package com.velrinex.backend.entity

import kotlinx.serialization.Serializable

@Serializable
data class MobileResponse<T>(
    val success: Boolean,
    val message: String,
    val data: T
)
