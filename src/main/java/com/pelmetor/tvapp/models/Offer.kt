/*
 * Holds one offer read from JSON by Gson, mapping snake_case keys to camelCase properties via
 * SerializedName; only externalUrl and price may be null.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so Kotlin generates a no-argument constructor.
 */
data class Offer(
    @SerializedName("catalog_id") var catalogId: String = "",
    @SerializedName("external_id") var externalId: String = "",
    @SerializedName("external_item_id") var externalItemId: String = "",
    @SerializedName("external_url") var externalUrl: String? = null,
    var id: Int = 0,
    @SerializedName("max_format") var maxFormat: String = "",
    var type: String = "",
    @SerializedName("work_id") var workId: Int = 0,
    var price: String? = null,
)
