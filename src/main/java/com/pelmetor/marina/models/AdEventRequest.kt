/*
 * Holds one ad event report, which AdEventRequestSerializer writes out as text fields.
 */
package com.pelmetor.marina.models

import kotlinx.serialization.Serializable

@Serializable(with = AdEventRequestSerializer::class)
data class AdEventRequest(
    val sessionId: String,
    val location: Double,
    val eventType: ADEVENT,
    val adInfo: String,
)
