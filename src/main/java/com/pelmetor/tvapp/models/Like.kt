/*
 * Describes one vote on a catalog item by a profile, with Gson mapping each snake_case JSON key
 * onto its property.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

data class Like(
    @SerializedName("catalog_item_id")
    val catalogItemId: Int,
    @SerializedName("profile_id")
    val profileId: Int,
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("vote_type")
    val voteType: Int,
)
