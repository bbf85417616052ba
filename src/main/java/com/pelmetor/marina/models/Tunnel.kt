/*
 * Serializable pairing of two Remote endpoints, a pier and a provider.
 */
package com.pelmetor.marina.models

import kotlinx.serialization.Serializable

@Serializable
data class Tunnel(
    val pier: Remote,
    val provider: Remote
)
