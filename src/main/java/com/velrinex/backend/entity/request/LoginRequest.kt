/*
 * Kotlinx-serializable data class holding appId, mobile, password and uniquelyId strings, with
 * generated equality and copy.
 */
package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(val appId: String, val mobile: String, val password: String, val uniquelyId: String)
