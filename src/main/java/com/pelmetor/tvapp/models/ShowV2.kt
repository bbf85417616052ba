/*
 * Gson-mapped model of a show, holding its seasons and each season's episodes, with the episode
 * class also tracking which of its offerings is selected. An episode's selected offer starts empty
 * and is filled lazily from the first offering on first read. Episodes also format their runtime
 * and group their offerings into labelled, de-duplicated lists for display.
 */
package com.pelmetor.tvapp.models

import com.pelmetor.tvapp.helpers.GlidePreloadHelper
import com.google.gson.annotations.SerializedName

data class ShowV2(
    @SerializedName("backdrop_url")
    var backdropUrl: String,
    @SerializedName("description")
    var description: String,
    @SerializedName("id")
    var id: Int,
    @SerializedName("poster_url")
    var posterUrl: String,
    @SerializedName("rating")
    var rating: String,
    @SerializedName("scores")
    var scores: Scores = Scores(),
    @SerializedName("seasons")
    var seasons: List<Season>,
    @SerializedName("slug")
    var slug: String,
    @SerializedName("studio")
    var studio: String,
    @SerializedName("subtitle")
    var subtitle: Any,
    @SerializedName("title")
    var title: String,
    @SerializedName("trailer")
    var trailer: Any,
    @SerializedName("type")
    var type: String,
    @SerializedName("year")
    var year: Int
) {
    data class Season(
        @SerializedName("episodes")
        var episodes: List<Episode>,
        @SerializedName("id")
        var id: Int,
        @SerializedName("number")
        var number: Int,
        @SerializedName("show_id")
        var showId: Int
    ) {
        data class Episode(
            @SerializedName("description")
            var description: String,
            @SerializedName("episode_number")
            var episodeNumber: Int,
            @SerializedName("id")
            var id: Int,
            @SerializedName("offerings")
            var offerings: List<Offering>,
            @SerializedName("poster_url")
            var posterUrl: String,
            @SerializedName("rating")
            var rating: String,
            @SerializedName("runtime")
            var runtime: Int,
            @SerializedName("season_id")
            var seasonId: Int,
            @SerializedName("season_number")
            var seasonNumber: Int,
            @SerializedName("tag_count")
            var tagCount: Int,
            @SerializedName("title")
            var title: String,
            @SerializedName("type")
            var type: String,
            @SerializedName("year")
            var year: Int,
            @SerializedName("subscription_can_play")
            val subscriptionCanPlay: Boolean,
            @SerializedName("subscription_access_level")
            val subscriptionAccessLevel: String
        ) {
            var locations: MutableList<WorkLocation> = ArrayList()

            /**
             * Selects the first offering when the list is not empty, and always runs the callback
             * afterwards, even when nothing was selected.
             */
            fun setDefaultOffer(callback: (() -> Unit)? = null) {
                offerings.firstOrNull()?.let { selectOffer(it) }
                callback?.invoke()
            }
            /**
             * Offers not found in this episode's offerings by contains are ignored, so the current
             * selection stays unchanged.
             */
            fun selectOffer(offer: Offering) {
                if (!offerings.contains(offer)) return
                _currentOffer = offer
            }

            /**
             * Falls back to the first offering when none has been selected yet.
             */
            private var _currentOffer: Offering? = null
            /**
             * With an empty offerings list this stays null, and every read tries the default
             * selection again.
             */
            val currentOffer: Offering?
                get() {
                    if (_currentOffer == null) setDefaultOffer()
                    return _currentOffer
                }

            /**
             * Treats runtime as seconds and truncates to whole minutes, so 5430 gives 90 minutes,
             * which becomes "1h 30m", and 2700 gives "45m".
             */
            fun durationString(): String {
                var minutes = (runtime / 60f).toInt()

                var durationString = ""
                if (minutes >= 60) {
                    val hours = minutes / 60
                    minutes -= hours * 60
                    durationString = "${hours}h"
                    if (minutes > 0) durationString += " "
                }
                return "${durationString}${minutes}m"
            }

            /**
             * Rewrites each offering's type in place, so later reads of those offerings see the
             * display label instead of the raw value. Groups come out in the order their type
             * first appears.
             */
            fun getOffersByType(): LinkedHashMap<String, List<Offering>> {
                val map = mutableMapOf<String, MutableList<Offering>>()
                offerings.forEach {
                    if (it.type == "PURCHASE") it.type = "Buy"
                    if (it.type == "RENTAL") it.type = "Rent"
                    if (it.type == "AVOD") it.type = "With Ads"
                    // Title-cases every word, so "FREE TRIAL" becomes "Free Trial" and the already
                    // mapped "With Ads" is unchanged.
                    it.type = it.type.split(" ").joinToString(" ") { word -> word.lowercase().replaceFirstChar { it.titlecase() } }
                    map.getOrPut(it.type) { mutableListOf() }.add(it)
                }

                val result = LinkedHashMap<String, List<Offering>>()
                map.values.forEach {
                    // Keeps the first offering for each catalogId. Each group holds at least one
                    // offering, so index 0 always exists and its type equals the group key.
                    val distinctOfferings = it.distinctBy { offering -> offering.catalogId }
                    result[distinctOfferings[0].type] = distinctOfferings
                }
                return result
            }

            /**
             * For example, season 2, episode 5, titled "Pilot" gives "2.5 Pilot".
             */
            val fullTitle: String
                get() = "${seasonNumber}.${episodeNumber} $title"

            //Adds "-25" to the poster's file name, before its extension if there is one.
            fun getThumbnail(): String = GlidePreloadHelper.changeUrlPathBeforeExtension(posterUrl, "-25")
        }
    }
}
