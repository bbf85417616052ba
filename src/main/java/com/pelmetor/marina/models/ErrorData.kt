/*
 * Carries error details. Every field defaults to null, so a JSON object missing any key still
 * decodes, and context keeps arbitrary JSON as it is.
 */
package com.pelmetor.marina.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class ErrorData(
    val context: JsonElement? = null,
    val message: String? = null,
    val name: String? = null,
    val recourse: String? = null,
    val title: String? = null,
    val trace: String? = null
)
