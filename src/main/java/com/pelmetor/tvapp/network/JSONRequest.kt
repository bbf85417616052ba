/*
 * Describes one HTTP request as data: its URL, method, headers and optional body.
 */
package com.pelmetor.tvapp.network

import kotlinx.serialization.Serializable

/**
 * Headers default to an empty insertion-ordered map, and id and body default to null.
 */
@Serializable
data class JSONRequest(
    val id: String? = null,
    val url: String,
    var method: String,
    val headers: MutableMap<String, String> = LinkedHashMap(),
    val body: String? = null,
)
