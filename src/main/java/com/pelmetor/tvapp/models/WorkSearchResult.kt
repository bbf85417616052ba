/*
 * Gson-mapped model of one work search result. SerializedName maps snake_case JSON keys, and the
 * defaults give zero, false or empty values to any field that is absent. durationString turns
 * duration, read as seconds, into hours-and-minutes text.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

@Deprecated("")
data class WorkSearchResult(
    var accessible: Boolean = false,
    @SerializedName("additional_cost") var additionalCost: Boolean = false,
    var description: String = "",
    var duration: Int = 0,
    var id: Int = 0,
    @SerializedName("is_censored") var isCensored: Boolean = false,
    @SerializedName("is_disabled") var isDisabled: Boolean = false,
    var name: String = "",
    var poster: String = "",
    @SerializedName("poster_display_state") var posterDisplayState: String = "",
    var rating: String = "",
    @SerializedName("request_count") var requestCount: Int = 0,
    var requested: Boolean = false,
    @SerializedName("service_icons") var serviceIcons: List<String> = listOf(),
    var slug: String = "",
    var state: String = "",
    @SerializedName("tag_count") var tagCount: Int = 0,
    var type: String = "",
    var year: Int = 0
) {
    /**
     * Under an hour only minutes appear (150 gives "2m"). Otherwise hours come first, as in 3720
     * giving "1h 2m".
     */
    fun durationString(): String {
        // Truncates rather than rounds, so 119 seconds becomes 1 minute.
        var duration_m = (duration / 60f).toInt()
        var string = ""
        if (duration_m >= 60){
            var duration_h: Int = duration_m / 60
            // Keeps only the minutes left over after whole hours (62 becomes 2).
            duration_m = duration_m - 60*duration_h
            string += "${duration_h}h"
            if (duration_m > 0) string += " "
        }

        return string + "${duration_m}m"
    }
}
