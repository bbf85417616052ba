/*
 * Models a movie read via Gson and tracks which of its offerings is selected. The selection is
 * filled lazily: reading currentOffer calls setDefaultOffer, which picks the first offering, while
 * selectOffer accepts only offerings already in the list. The remaining members format runtime and
 * group offerings for display.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.Job

data class MovieV2(

    @SerializedName("backdrop_url")
    var backdropUrl: String,
    var description: String,
    var id: Int,
    var offerings: List<Offering>,
    @SerializedName("poster_url")
    var posterUrl: String,
    var rating: String,
    var runtime: Int,
    var scores: Scores = Scores(),
    var slug: String,
    var studio: String,
    @SerializedName("subscription_can_play")
    val subscriptionCanPlay: Boolean,
    @SerializedName("subscription_access_type")
    val subscriptionAccessType: String,
    var subtitle: Any,
    @SerializedName("tag_count")
    var tagCount: Int,
    var title: String,
    var trailer: String,
    var type: String,
    var year: Int
) {
    /**
     * Declared in the body, so it is left out of the data class's equals, hashCode, toString and
     * copy.
     */
    var locations: MutableList<WorkLocation> = mutableListOf()


    fun setDefaultOffer(callback: (() -> Job)? = null) {
        offerings.firstOrNull()?.let { offer ->
            selectOffer(offer)
        }
        // Invoked even when offerings is empty and nothing was selected.
        callback?.invoke()
    }

    fun selectOffer(offer: Offering) {
        // Offers not in the list are ignored, leaving the previous selection in place.
        if (!offerings.contains(offer))
            return
        this._currentOffer = offer
    }

    private var _currentOffer: Offering? = null

    val currentOffer: Offering?
        get() = _currentOffer ?: run {
            setDefaultOffer()
            _currentOffer
        }

    // runtime is in seconds; formats it as e.g. "1h 45m"
    fun durationString(): String {
        var hours = 0
        // Integer truncation drops leftover seconds: 6300 gives 105 minutes, then 1 hour and 45
        // minutes.
        var minutes = (runtime / 60f).toInt()

        if (minutes >= 60) {
            hours = minutes / 60
            minutes -= hours * 60

            var string = "${hours}h"
            if (minutes > 0) {
                string += " "
            }
            string += "${minutes}m"
            return string
        }
        return "${minutes}m"
    }

    // Groups offerings by their display type name, keeping one offering per catalog id
    val offersByType: LinkedHashMap<String, List<Offering>>
        get() {
            val map: LinkedHashMap<String, MutableList<Offering>> = linkedMapOf()
            // Rewrites each shared Offering's type in place, so the change outlives this getter.
            for (offer in offerings) offer.type = when (offer.type) {
                "PURCHASE" -> "Buy"
                "RENTAL" -> "Rent"
                "AVOD" -> "With Ads"
                else -> offer.type
            }

            for (offer in offerings) {
                // Title-cases each word, e.g. FREE TRIAL becomes Free Trial.
                offer.type = offer.type.split(" ").joinToString(" ") {
                    it.lowercase().replaceFirstChar(Char::titlecase)
                }
                map.getOrPut(offer.type) { mutableListOf() }.add(offer)
            }
            // Keeps the first offering per catalogId; the key remap returns the same names.
            return map.mapValues { offer ->
                offer.value.distinctBy { it.catalogId }
            }.toMap(LinkedHashMap()).mapKeys { offer ->
                offer.value[0].type
            }.toMap(LinkedHashMap())
        }
}
