/*
 * Holds one category deserialized by Gson, with SerializedName mapping the snake_case JSON keys
 * and every property defaulted so absent keys leave empty strings, zero, false or null. The image
 * fields are typed Any? so a JSON value of any shape is accepted.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

data class Category(
    @SerializedName("background_image")
    var backgroundImage: Any? = null,
    @SerializedName("button_image")
    var buttonImage: Any? = null,
    var created: String = "",
    var description: String = "",
    var enabled: Boolean = false,
    var id: Int = 0,
    @SerializedName("is_est")
    var isEst: Boolean = false,
    var modified: String = "",
    var name: String = "",
    var ordering: Int = 0,
    var posters: Int = 0,
    var slug: String = "",
    @SerializedName("sort_key")
    var sortKey: String = ""
) {
    // Loading state kept outside serialization and data-class equality
    @Transient
    var works: MutableList<WorkV2> = mutableListOf()

    /**
     * Starts false on every new instance and is never set by this class.
     */
    @Transient
    var gotAllWorks: Boolean = false

    @Transient
    var gettingWorks: Boolean = false
}
