/*
 * Holds a profile's watchlist items, mapping profile_id from JSON by explicit name.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

@Deprecated(message = "")
data class Watchlist(
    var id: Int = 0,

    @SerializedName("profile_id")
    var profile_id: Int = 0,

    var items: List<WatchlistItem>
)
