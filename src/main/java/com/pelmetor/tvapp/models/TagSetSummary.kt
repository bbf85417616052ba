/*
 * Gson-mapped counts for one tag set in a lineup: how many of its tags are active and how many
 * exist.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

data class TagSetSummary(
        @SerializedName("lineup_id")
        var lineupId: String = "",

        @SerializedName("tag_set_id")
        var tagSetId: Int = 0,

        @SerializedName("tags_active_count")
        var tagsActiveCount: Int = 0,

        @SerializedName("tags_count")
        var tagsCount: Int = 0
)
