package com.pelmetor.marina.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Every field has a default, so JSON missing any key still decodes.
 */
@Serializable
data class PierResponse(
    val complete:Boolean = false,
    val data:JsonElement? = null,
    val tunnel:Tunnel? = null
)
