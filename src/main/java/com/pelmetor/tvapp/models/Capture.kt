/*
 * Models a capture reply read by Gson; playback state is derived on each read, a null status
 * message giving VERIFIED and any other value ERROR, so NONE and VERIFYING never come from this
 * getter.
 */
package com.pelmetor.tvapp.models

import com.google.gson.annotations.SerializedName
import com.pelmetor.marina.models.ErrorData

data class Capture(
    val id: String? = null,
    @SerializedName("catalog_offer_id")
    val catalogOfferId: Int,
    @SerializedName("status_message")
    val statusMessage: String? = null,
    @SerializedName("error_data")
    val errorData: ErrorData? = null
) {
    val playbackState get() = if (statusMessage == null) PlaybackState.VERIFIED else PlaybackState.ERROR

    enum class PlaybackState {
        NONE, VERIFYING, VERIFIED, ERROR
    }
}
