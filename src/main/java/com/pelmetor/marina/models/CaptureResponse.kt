/*
 * Models a capture reply in which every field is optional and defaults to null. Snake_case keys
 * map to offerId and customData, and customData stays raw JSON.
 */
package com.pelmetor.marina.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class CaptureResponse(
    val id: String? = null,
    @SerialName("offer_id")
    val offerId: Int? = null,
    val error: ErrorData? = null,
    @SerialName("custom_data")
    val customData: JsonElement? = null,
): PierData()
