/*
 * Wraps a single token string in a kotlinx-serializable response object.
 */
package com.velrinex.backend.entity.response

import kotlinx.serialization.Serializable

@Serializable
data class LoginResponseData(
    val token: String
)
