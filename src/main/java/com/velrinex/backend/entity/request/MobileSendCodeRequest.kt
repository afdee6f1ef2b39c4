/*
 * Carries one mobile string, which the generated kotlinx.serialization serializer encodes under
 * the property's name.
 */
package com.velrinex.backend.entity.request

import kotlinx.serialization.Serializable

@Serializable
data class MobileSendCodeRequest(val mobile: String)
