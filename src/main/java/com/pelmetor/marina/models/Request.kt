/*
 * Serializable request payload tying a profile and platform to an offering.
 */
package com.pelmetor.marina.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Authorization defaults to null when absent; profileId is encoded under the profile_id key.
 */
@Serializable
data class Request(
    val authorization: String? = null,
    @SerialName("profile_id")
    val profileId: Int,
    val platform: String,
    val offering: Offering
)
