package com.pelmetor.marina.models

import kotlinx.serialization.Serializable

/**
 * host and port lack defaults, so decoding JSON missing either one throws.
 */
@Serializable
data class Remote(
    val password: String? = null,
    val host:String,
    val port:Int,
    val tls: Boolean = false
)
