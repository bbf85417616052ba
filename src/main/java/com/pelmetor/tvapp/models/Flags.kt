/*
 * Holds a user's flag values parsed from JSON, where Gson maps each snake_case key onto its
 * camelCase property.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

data class Flags(
    val id: Int,
    val user: User,
    @SerializedName("has_onboarded")
    val hasOnboarded: Boolean,
    @SerializedName("can_request_titles")
    val canRequestTitles: Boolean,
    @SerializedName("passthrough_protocol")
    val passthroughProtocol: String,
)
