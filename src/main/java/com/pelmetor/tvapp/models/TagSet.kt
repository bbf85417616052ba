/*
 * Gson-mapped tag set: its id, its tags and the related work id.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

data class TagSet(
        var id: Int = 0,
        var tags: List<Tag> = emptyList(),

        @SerializedName("work_id")
        var workId: Int = 0
)
