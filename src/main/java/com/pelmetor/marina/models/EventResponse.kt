/*
 * Serializable event reply that defaults to status 200 with no message or error.
 */
package com.pelmetor.marina.models

import kotlinx.serialization.Serializable

@Serializable
data class EventResponse(
    val status: Int = 200,
    val msg: String? = null,
    val error: ErrorData? = null
) : PierData()
