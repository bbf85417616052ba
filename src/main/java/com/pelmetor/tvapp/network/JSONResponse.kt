/*
 * Holds a serializable HTTP-style response whose body, headers and request id may be absent.
 */
package com.pelmetor.tvapp.network

import kotlinx.serialization.Serializable

/**
 * Decoding fails when status or statusText is missing, since neither has a default.
 */
@Serializable
data class JSONResponse(
    val body: String? = null,
    val headers: Map<String, String> = emptyMap(),
    val request_id: String? = null,
    val status: Int,
    val statusText: String
)
