package com.velrinex.backend.entity.statistics.request

import kotlinx.serialization.Serializable

/**
 * ProtoBuf numbers the fields by declaration order, so reordering them changes the wire format.
 */
@Serializable
data class MobileActionRequest(
    val uniquelyId: String,
    val actionType: ActionType,
    val desc: String,
)
