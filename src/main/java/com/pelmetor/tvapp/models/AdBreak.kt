/*
 * Models an ad break read by Gson, keeping its position as a raw string of seconds. The position
 * can be read back as a number or as an HH:MM:SS timestamp, and text that does not parse as a
 * number falls back to zero in both forms.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName
import java.util.Locale
import kotlin.time.DurationUnit
import kotlin.time.toDuration

data class AdBreak(
    @SerializedName("ad_count") var adCount: Int = 0,
    var id: String = "",
    private val position: String = "0",
    var tag: AdTag = AdTag(),
    var ads: List<Ad> = emptyList(),
) {
    data class Ad(var id: String = "", var sequence: String = "")

    data class AdTag(var type: String = "", var url: String = "")

    fun getPositionAsNumber(): Double {
        if (position.toDoubleOrNull() == null) {
            return 0.0
        }
        return position.toDouble()
    }

    // Position in seconds, formatted as HH:MM:SS
    fun getPosition(): String {
        if (position.toDoubleOrNull() == null) {
            return "00:00:00"
        }
        return secondsToTimestamp(getPositionAsNumber())
    }

    /**
     * Splits the duration into whole hours, minutes and seconds and drops the fraction, so 3725.5
     * gives 01:02:05; hours are not wrapped into days.
     */
    private fun secondsToTimestamp(input: Double): String {
        return input.toDuration(DurationUnit.SECONDS).toComponents { hours, minutes, seconds, _ ->
            String.format(
                Locale.getDefault(),
                "%02d:%02d:%02d",
                hours,
                minutes,
                seconds
            )
        }
    }
}
