/*
 * Holds a work record parsed from JSON, including nested offering groups with their catalogs and
 * summaries of offerings. Gson maps the snake_case keys onto these fields through SerializedName,
 * and a computed flag reports whether every offering group has the type Rent/Buy.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

data class WorkV2(
    var id: Int,
    @SerializedName("mpaa_rating")
    var mpaaRating: String,
    @SerializedName("offering_groups")
    var offeringGroups: List<OfferingGroup> = emptyList(),
    @SerializedName("offering_summaries")
    var offeringSummaries: List<OfferingSummary> = emptyList(),
    @SerializedName("poster_blurhash")
    var posterBlurhash: String,
    @SerializedName("poster_url")
    var posterUrl: String,
    var slug: String,
    @SerializedName("tag_count")
    var tagCount: Int,
    var title: String,
    var type: String,
    @SerializedName("is_poster_hidden")
    var isPosterHidden: Boolean?,
    var description: String?,
    var runtime: Int?,
    var enabled: Boolean?,
    var year: String?
) {
    data class OfferingGroup(
        var catalogs: List<Catalog> = emptyList(),
        var type: String
    ) {
        data class Catalog(
            var color: String,
            var title: String
        )
    }

    data class OfferingSummary(
        @SerializedName("catalog_id")
        var catalogId: String,
        @SerializedName("id")
        var id: String,
        @SerializedName("service_id")
        var serviceId: Int,
        var type: String,
        @SerializedName("work_id")
        var workId: Int
    )

    /**
     * Uses all, so an empty offeringGroups list yields true; groups typed Rent/Buy and anything
     * else yield false. The comparison is exact and case-sensitive.
     */
    val isRentBuyOnly: Boolean get() = offeringGroups.all { it.type == "Rent/Buy" }
}
