/*
 * Holds a tag read from JSON by Gson that is also shown as a list row through
 * CustomRecyclerViewItem, which receives the tag's nesting level.
 */
package com.pelmetor.tvapp.models

import android.view.View
import com.google.gson.annotations.SerializedName
import kotlin.jvm.Transient

/**
 * The level is marked transient, so Gson skips it and a parsed tag keeps level 0. Visibility
 * reports View.GONE while _visibility is null, and hands off to the superclass once a value
 * exists.
 */
data class Tag(

    @SerializedName("category_id")
    var categoryId: Int = 0,

    @SerializedName("description")
    var description: String = "",

    @SerializedName("end_approx")
    var endApprox: Int = 0,

    @SerializedName("id")
    var id: Int = 0,

    @SerializedName("ref_id")
    var refId: String = "",

    @SerializedName("start_approx")
    var startApprox: Int = 0,

    @SerializedName("tag_set_id")
    var tagSetId: Int = 0,

    @SerializedName("type")
    var type: String = "",

    @SerializedName("work_id")
    var workId: Any? = null,

    @Transient
    private val _level: Int = 0,
): CustomRecyclerViewItem(_level){
    // Stays hidden until a visibility has been set explicitly.
    override val visibility: Int
        get() = if (_visibility == null) View.GONE else super.visibility

}
