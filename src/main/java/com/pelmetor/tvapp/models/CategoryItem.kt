/*
 * Maps one category entry from JSON through Gson, with each key named explicitly by
 * SerializedName, including the is_ prefixed flags. Keys missing from the JSON leave empty strings
 * or false.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

data class CategoryItem(
    @SerializedName("name")
    var name: String = "",
    @SerializedName("slug")
    var slug: String = "",
    @SerializedName("is_genre")
    var isGenre: Boolean = false,
    @SerializedName("is_browsable")
    var isBrowsable: Boolean = false,
    @SerializedName("is_selectable")
    var isSelectable: Boolean = false,
    @SerializedName("is_avod")
    var isAVOD: Boolean = false
)
