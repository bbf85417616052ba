/*
 * Work is a Gson-mapped media title that carries its purchasable offers and keeps track of which
 * offer is selected. Reading currentOffer falls back to the first offer when none has been picked
 * yet. getOffersByType renames each offer's type to a display label in place, then groups the
 * offers by that label in first-seen order, dropping repeats that share a catalogId.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

@Deprecated("")
data class Work(
    var backdrops: List<String> = listOf(),
    var description: String = "",
    var duration: Int = 0,
    @SerializedName("episode_number") var episodeNumber: Int? = null,
    var id: Int = 0,
    @SerializedName("imdb_id") var imdbId: String = "",
    var inspiring: String = "",
    @SerializedName("is_censored") var isCensored: Boolean = false,
    @SerializedName("is_disabled") var isDisabled: Boolean = false,
    @SerializedName("mpaa_rating") var mpaaRating: String = "",
    var name: String = "",
    @SerializedName("offerable_catalog_ids") var offerableCatalogIds: List<String> = listOf(),
    var offers: List<Offer> = listOf(),
    var popularity: String = "",
    var poster: String = "",
    @SerializedName("season_id") var seasonId: Any? = null,
    @SerializedName("season_number") var seasonNumber: Int? = null,
    var slug: String = "",
    var studio: String = "",
    @SerializedName("tag_count") var tagCount: Int = 0,
    @SerializedName("tip_id") var tipId: Any? = null,
    @SerializedName("title_main") var titleMain: String = "",
    @SerializedName("title_subscript") var titleSubscript: String? = null,
    var trailer: Any? = null,
    @SerializedName("trailer_hls_url") var trailerHlsUrl: Any? = null,
    @SerializedName("trailer_image_url") var trailerImageUrl: String = "",
    var trending: String = "",
    var type: String = "",
    var year: Int = 0,
    var scores: Scores = Scores()
) {

    /**
     * Being transient, Gson skips this field, whereas showTitle below is serialized.
     */
    @Transient var defaultOffer: Offer? = null

    var showTitle: String? = null

    @Transient var locations = mutableListOf<WorkLocation>()

    // duration is in seconds; formatted as "Xh Ym" or "Ym"
    fun durationString() : String {

        // Worked example: duration 5400 gives 90 minutes, which splits into 1 hour and 30 minutes
        // and returns "1h 30m". A value under 60 seconds yields "0m".
        var minutes = (duration / 60f).toInt()
        var text = ""

        if (minutes >= 60) {
            val hours = minutes / 60
            minutes -= hours * 60

            text = "${hours}h"
            if (minutes > 0) {
                text += " "
            }
        }

        return "$text${minutes}m"
    }

    /**
     * The callback runs even when offers is empty and nothing was selected.
     */
    fun setDefaultOffer(callback: (() -> Unit)? = null) {
        offers.firstOrNull()?.let {
            selectOffer(it)
        }
        callback?.invoke()
    }

    private var _currentOffer: Offer? = null

    fun selectOffer(offer: Offer) {
        // Membership is checked with equals, so an offer that is not in this work's list leaves
        // the current selection unchanged.
        if (!offers.contains(offer)) {
            return
        }

        _currentOffer = offer
    }

    val currentOffer: Offer?
        get() {
            _currentOffer?.let {
                return it
            }

            // With no offers the selection stays null, and every later read retries this fallback.
            setDefaultOffer()

            return _currentOffer
        }

    fun getOffersByType() : LinkedHashMap<String, List<Offer>> {
        val allOffers = LinkedHashMap<String, MutableList<Offer>>()
        offers.forEach {
            // Types are overwritten on the shared Offer objects, so a later call only sees the
            // already mapped labels.
            if (it.type == "PURCHASE") {
                it.type = "Buy"
            }
            if (it.type == "RENTAL") {
                it.type = "Rent"
            }
            if (it.type == "AVOD") {
                it.type = "With Ads"
            }

            // Each word is title-cased, so "SUBSCRIPTION" becomes "Subscription".
            it.type = it.type.split(" ").map { word ->
                word.lowercase().replaceFirstChar { char -> char.titlecase() }
            }.joinToString(" ")

            if ( ! allOffers.containsKey(it.type)) {
                allOffers[it.type] = mutableListOf(it)
            } else {
                allOffers[it.type]?.add(it)
            }
        }

        val fixedOffers = LinkedHashMap<String, List<Offer>>()
        for (offersOfType in allOffers.values) {
            // The first offer for each catalogId wins. Groups are never empty, so index 0 is
            // always present.
            val uniqueOffers = offersOfType.distinctBy { it.catalogId }
            fixedOffers[uniqueOffers[0].type] = uniqueOffers
        }

        return fixedOffers
    }
}
