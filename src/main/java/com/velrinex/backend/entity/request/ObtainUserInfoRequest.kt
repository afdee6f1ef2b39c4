/*
 * Wraps one token string; kotlinx.serialization rejects input without a token field because it has
 * no default.
 */
package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

@Serializable
data class ObtainUserInfoRequest(val token: String)
