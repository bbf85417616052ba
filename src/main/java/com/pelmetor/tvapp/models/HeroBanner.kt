/*
 * Models a hero banner parsed by Gson, holding its campaign, two image URLs and a nested Meta
 * block of item details.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin emits a no-argument constructor that Gson can use,
 * leaving absent JSON keys at empty strings, zero or a blank Meta.
 */
data class HeroBanner(
    @SerializedName("campaign_id")
    var campaignId: String = "",
    @SerializedName("hero_banner_1920_1080_url")
    var heroBanner19201080Url: String = "",
    @SerializedName("hero_banner_1920_480_url")
    var heroBanner1920480Url: String = "",
    var id: String = "",
    var meta: Meta = Meta(),
) {
    data class Meta(
        var id: Int = 0,
        @SerializedName("item_type")
        var itemType: String = "",
        var link: String = "",
        var name: String = "",
        var poster: String = "",
        var rating: String = "",
        @SerializedName("root_name")
        var rootName: String = "",
        @SerializedName("root_slug")
        var rootSlug: String = "",
        var slug: String = "",
        var trailer: String = "",
        var year: Int = 0,
    )
}
