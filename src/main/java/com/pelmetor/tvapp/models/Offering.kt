/*
 * Describes one offering parsed by Gson from snake_case JSON and turns its integer price into
 * display text through readablePrice.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName

import java.text.NumberFormat
import java.util.Currency

data class Offering(
    @SerializedName("catalog_id") var catalogId: String,
    @SerializedName("external_id") var externalId: String,
    @SerializedName("external_item_id") var externalItemId: String,
    @SerializedName("external_url") var externalUrl: String,
    @SerializedName("max_format") var maxFormat: String,
    @SerializedName("offer_id") var offerId: Int,
    @SerializedName("price") var price: Int,
    @SerializedName("priority") var priority: Int,
    @SerializedName("recording_id") var recordingId: Int,
    @SerializedName("subtitles") var subtitles: Subtitles,
    @SerializedName("service_id") var serviceId: Int,
    @SerializedName("tag_set_id") var tagSetId: Int,
    @SerializedName("type") var type: String,
    @SerializedName("work_id") var workId: Int,
    @SerializedName("is_watchable") var isWatchable: Boolean
) {
    // Price is stored in cents; formats it as a USD amount.
    fun readablePrice(): String {
        // Dividing by 100.0 yields a Double, so 1999 becomes 19.99 instead of the integer 19.
        val dollars = price / 100.0
        // The formatter follows the device's default locale, so symbol placement and separators
        // vary.
        val defaultFormat: NumberFormat = NumberFormat.getCurrencyInstance()
        defaultFormat.maximumFractionDigits = 2
        // Forces dollars even under a non-US locale; 1999 prints as $19.99 in a US locale.
        defaultFormat.currency = Currency.getInstance("USD")
        return defaultFormat.format(dollars)
    }


    /**
     * A plain nested class with two mutable flags.
     */
    class Subtitles(var all: Boolean, var any: Boolean)
}
