/*
 * Holds one season of a show as read from JSON by Gson. Every field has a default, so Kotlin
 * generates a no-argument constructor, and absent keys keep these values.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

data class Season(
    var id: Int = 0,
    var enabled: Boolean = false,
    var modified: String = "",
    var poster: String = "",
    @SerializedName("season_number") var seasonNumber: Int = 0,
    var show: String = "",
    @SerializedName("show_id") var showId: Int = 0,
    var slug: String = "",
)
