/*
 * Models a category and the works it contains as mutable data classes, with Gson's @SerializedName
 * mapping snake_case JSON keys onto camelCase properties.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor, which Gson
 * uses, leaving these empty values for keys absent from the JSON.
 */
data class CategoryV2(
    var name: String = "",
    var slug: String = "",

    @SerializedName("extra_items")
    var extraItems: Boolean = false,

    var works: List<CategoryWork> = arrayListOf()
) {
    /**
     * One entry in works, defaulted the same way.
     */
    data class CategoryWork(
        var id: Int = 0,
        var name: String = "",

        @SerializedName("item_type")
        var itemType: String = "",

        var type: String = "",
        var rating: String = "",

        @SerializedName("purchase_only")
        var purchaseOnly: Boolean = false,

        var slug: String = "",
        var poster: String = "",

        @SerializedName("poster_blurhash")
        var posterBlurhash: String = "",

        @SerializedName("tag_count")
        var tagCount: Int = 0,

        var offers: List<String> = arrayListOf(),

        var catSlug: String = ""
    )
}
