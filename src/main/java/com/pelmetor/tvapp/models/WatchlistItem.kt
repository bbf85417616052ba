/*
 * Pairs Gson-mapped watchlist and work ids with a Work; only work lacks a default.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

@Deprecated("")
data class WatchlistItem(@SerializedName("watchlist_id")var watchlistId:Int=0,
                         @SerializedName("work_id")var workId:Int=0,
                         var work: Work
) {}
