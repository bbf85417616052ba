/*
 * Models a lineup record for Gson, whose @SerializedName annotations bind snake_case JSON keys to
 * the camelCase properties below.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin generates a no-argument constructor and keys absent
 * from the JSON keep these empty, zero or false values.
 */
data class Lineup(
    var created: String = "",
    var credits: Int = 0,
    var id: String = "",
    var modified: String = "",
    @SerializedName("override_global")
    var overrideGlobal: Boolean = false,
    @SerializedName("profile_id")
    var profileId: Int = 0,
    var refmap: Map<String, Int> = mapOf(),
    var runtime: Int = 0,
    @SerializedName("tag_set_id")
    var tagSetId: Int = 0,
    @SerializedName("work_id")
    var workId: Int = 0
)
